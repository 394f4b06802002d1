/*
 * The parameters of a procedure call, 1-based: name, java.sql.Types code and mode (in or out)
 * each. forCall describes the ? markers of a {call Name(...)}: the arguments of a call stand for
 * the procedure's inputs and then its outputs, in the order its info markup declares them.
 */
package VelneDor;

import java.sql.ParameterMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class CallableParams {
    private final List<String> names = new ArrayList<>();
    private final List<Integer> types = new ArrayList<>();
    private final List<Integer> modes = new ArrayList<>();

    /** Describes every parameter of the procedure. */
    CallableParams(OperationInfo procedure) {
        for (Object input : procedure.getInputs()) {
            add((ProjectionItem) input, ParameterMetaData.parameterModeIn);
        }
        for (Object output : procedure.getOutputs()) {
            add((ProjectionItem) output, ParameterMetaData.parameterModeOut);
        }
    }

    private CallableParams() {
    }

    private void add(ProjectionItem item, int mode) {
        this.names.add(item.name);
        this.types.add(TableSchema.sqlType(item.dataType));
        this.modes.add(mode);
    }

    /** Describes the ? markers of a procedure call, in the order they appear. */
    public static CallableParams forCall(String sql) throws SQLException {
        Query call = SqlParser.parse(sql);
        if (call.type != Query.Type.CALL) {
            throw new DriverException("Not a procedure call: " + sql);
        }
        CallableParams all = BackendDatabase.procedureParams(call.procedure);
        if (all == null) {
            throw new DriverException("The procedure '" + call.procedure + "' does not exist.");
        }
        if (call.arguments.size() != all.getCount()) {
            throw new DriverException("The procedure '" + call.procedure + "' takes " + all.getCount()
                    + " arguments, not " + call.arguments.size() + ".");
        }
        CallableParams markers = new CallableParams();
        for (int i = 0; i < call.arguments.size(); i++) {
            if (call.arguments.get(i).kind == SqlExpression.PARAMETER) {
                markers.names.add(all.names.get(i));
                markers.types.add(all.types.get(i));
                markers.modes.add(all.modes.get(i));
            }
        }
        return markers;
    }

    /** Describes the ? markers of prepared SQL: count unnamed inputs, each passed as text (VARCHAR). */
    public static CallableParams forMarkers(int count) {
        CallableParams markers = new CallableParams();
        for (int i = 0; i < count; i++) {
            markers.names.add(null);
            markers.types.add(java.sql.Types.VARCHAR);
            markers.modes.add(ParameterMetaData.parameterModeIn);
        }
        return markers;
    }

    public int getCount() {
        return this.names.size();
    }

    public String getName(int param) {
        return this.names.get(param - 1);
    }

    public int getSqlType(int param) {
        return this.types.get(param - 1);
    }

    /** ParameterMetaData.parameterModeIn or parameterModeOut. */
    public int getMode(int param) {
        return this.modes.get(param - 1);
    }
}
