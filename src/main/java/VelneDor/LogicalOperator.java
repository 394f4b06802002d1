package VelneDor;

/**
 * Logical operator (a binary operator -- with two operands). It has the values:
 *     - Unknown
 *     - And
 *     - Or
 *
 */
public enum LogicalOperator {
   /** Unknown logical operator */
   Unknown,
   /** And Logical operator */
   And,
   /** Or Logical Operator */
   Or;
}
