/*
 * Japanese localizer. The English message templates declared here double as keys into a table,
 * built once in the constructor, that maps each template to its Japanese wording. translate swaps
 * a label for its Japanese text only when the caller marks it with
 * MessageFormatter.TRANSLATED_TYPE and a matching entry exists; otherwise the label comes back
 * unchanged. The static format and newValidationException helpers hand the shared instance to
 * MessageFormatter, so callers reach the table without building a localizer. Placeholders such as
 * {0} are kept in both languages, and translate never fills them in.
 */
package VelneDor;

import java.util.Hashtable;

/**
 * Implements Localizer so the shared instance can be handed to MessageFormatter. The constants are
 * public so callers can pass the exact key text that the table is built from.
 */
public class JapaneseMessages implements Localizer
{
	/// Message constants
	public static final String integerRequired = "You must provide an integer. Provided [{0}].";
	public static final String oneParameterRequired = "You must set one parameter.";
	public static final String twoParametersRequired = "Two parameters are required.";
	public static final String threeParametersRequired = "You must set three parameters.";
	public static final String fiveParametersRequired = "You must set five parameters.";
	public static final String sevenParametersRequired = "You must set seven parameters.";
	public static final String eightParametersRequired = "Eight parameters are required.";
	public static final String positiveNumberRequired = "This argument requires a positive number. Provided: [{0}].";
	public static final String atLeastOneParameterRequired = "At least one parameter is required.";
	public static final String atLeastTwoParametersRequired = "You must set at least two parameters.";
	public static final String atMostThreeParameters = "You can set at most three parameters.";
	public static final String exactlyTwoParameters = "You must set two parameters.";
	public static final String invalidDatetimeValue = "The value is not a valid datetime. Provided [{0}].";
	public static final String invalidDatePartString = "Invalid date part string [{0}].";
	public static final String invalidYear = "Year is not a valid value.";
	public static final String invalidMonth = "Month is not a valid value.";
	public static final String invalidDay = "Day is not a valid value.";
	public static final String invalidDatetimeString = "Invalid date-time string.";
	/**
	 * A separate key from invalidDatePartString: it differs in wording and has no placeholder, so
	 * each needs, and has, its own entry below.
	 */
	public static final String invalidDatepartString = "Invalid date-part string.";
	public static final String invalidPrecision = "Precision parameter is not valid.";
	public static final String invalidFraction = "Fraction is not valid.";
	public static final String invalidSeconds = "Seconds is not a valid value.";
	public static final String invalidMinutes = "Minutes is not a valid value.";
	public static final String invalidHour = "Hour is not a valid value.";
	public static final String invalidMilliseconds = "Milliseconds are not a valid value.";
	public static final String invalidStartDate = "The value for start_date is not a valid date.";
	public static final String yearUnsupported = "Year is not yet supported.";
	public static final String quarterUnsupported = "Quarter is not yet supported.";
	public static final String monthUnsupported = "Month is not yet supported.";
	public static final String dayOfYearUnsupported = "Dayofyear is not yet supported.";
	public static final String weekUnsupported = "Week is not yet supported.";
	public static final String weekdayUnsupported = "Weekday is not yet supported.";
	public static final String microsecondUnsupported = "Microsecond is not yet supported.";
	public static final String nanosecondUnsupported = "Nanosecond is not yet supported.";
	public static final String tzOffsetUnsupported = "TZoffset is not yet supported.";
	public static final String datePartNull = "The date part cannot be null.";
	public static final String datefirstInvalid = "The datefirst parameter must be an integer from 1 to 7.";
	public static final String monthToAddNotInteger = "The value for month_to_add must be an integer.";
	public static final String countNotPositive = "The count value requires a positive number.";
	public static final String castToFloatFailed = "Unable to cast [{0}] to a float.";
	public static final String castToIntegerFailed = "Unable to cast [{0}] to an integer.";
	public static final String castToNumberFailed = "Unable to cast [{0}] to number.";
	public static final String noParametersAccepted = "No parameters are accepted.";
	public static final String repeatCountNotPositive = "You must provide a positive number for the repeat count.";
	public static final String charactersCountNotPositive = "You must provide a positive number for the characters to count.";
	public static final String decimalNotPositive = "You must provide a positive number for the decimal parameter.";
	public static final String lengthNotPositive = "You must specify a positive number for the length.";
	public static final String numberToConvertRequired = "You must provide a number to convert.";
	public static final String startPositionNotInteger = "You must specify an integer for the start position.";
	public static final String lengthNotInteger = "You must specify an integer for the length.";

	/// Localizer instance
	public static JapaneseMessages instance = new JapaneseMessages();

	/**
	 * Keyed by the exact English template text. It is written only in the constructor and
	 * afterwards only read by translate; Hashtable accepts no null keys or values.
	 */
	private Hashtable<String, String> translations = null;

	/** Default constructor that initializes localization strings */
	protected JapaneseMessages()
	{
		// Every constant declared above gets at least one entry below, so translate finds a
		// Japanese text for any of them.
		translations = new Hashtable<>();

		// Order matters only for repeated keys: Hashtable.put replaces the earlier value, so the
		// last put for a key decides what translate returns.
		translations.put( oneParameterRequired, "1つのパラメータを設定する必要があります。" );
		translations.put( integerRequired, "整数を設定する必要があります。[{0}]が提供されています。" );
		translations.put( invalidDatetimeValue, "値は有効な日時文字列ではありません。[{0}]が提供されています。" );
		translations.put( invalidDatePartString, "datepartの文字列が無効です。[{0}]。" );
		translations.put( atLeastOneParameterRequired, "少なくとも1つのパラメータを設定する必要があります。" );
		translations.put( threeParametersRequired, "3つのパラメータを設定する必要があります。" );
		// Same key as the invalidDatetimeValue put a few lines up, so this wording replaces that
		// one and is what a lookup yields.
		translations.put( invalidDatetimeValue, "値は有効な日時ではありません。[{0}]が提供されています。" );
		translations.put( yearUnsupported, "年はまだサポートされていません。" );
		translations.put( quarterUnsupported, "四半期はまだサポートされていません。" );
		translations.put( monthUnsupported, "月はまだサポートされていません。" );
		translations.put( dayOfYearUnsupported, "年間積算日はまだサポートされていません。" );
		translations.put( weekUnsupported, "週はまだサポートされていません。" );
		translations.put( weekdayUnsupported, "曜日はまだサポートされていません。" );
		translations.put( microsecondUnsupported, "マイクロ秒はまだサポートされていません。" );
		translations.put( nanosecondUnsupported, "ナノ秒はまだサポートされていません。" );
		translations.put( invalidYear, "年の値が無効です。" );
		translations.put( invalidMonth, "月の値が無効です。" );
		translations.put( invalidDay, "日付の値が無効です。" );
		translations.put( tzOffsetUnsupported, "TZoffsetはまだサポートされていません。" );
		translations.put( datePartNull, "datepartの値をnullにすることはできません。" );
		translations.put( twoParametersRequired, "2つのパラメータを設定する必要があります。" );
		translations.put( invalidDatetimeString, "値は有効な日時文字列ではありません！" );
		translations.put( invalidDatepartString, "datepartの文字列が無効です！" );
		translations.put( atLeastTwoParametersRequired, "少なくとも2つのパラメータを設定する必要があります。" );
		translations.put( atMostThreeParameters, "最大で3つのパラメータを設定することができます。" );
		translations.put( datefirstInvalid, "datefirstパラメータの値は、1～7間の整数値である必要があります。" );
		translations.put( invalidPrecision, "有効桁数の値が無効です。" );
		translations.put( invalidFraction, "小数部分の値が無効です。" );
		translations.put( invalidSeconds, "秒の値が無効です。" );
		translations.put( invalidMinutes, "分の値が無効です。" );
		translations.put( invalidHour, "時間の値が無効です。" );
		translations.put( eightParametersRequired, "8つのパラメータを設定する必要があります。" );
		translations.put( invalidMilliseconds, "ミリ秒の値が無効です！" );
		translations.put( sevenParametersRequired, "7つのパラメータを設定する必要があります。" );
		translations.put( monthToAddNotInteger, "month_to_addは整数値である必要があります。" );
		translations.put( "tart_date is not a valid date." , "tart_dateは有効な日付ではありません。" );
		translations.put( invalidStartDate, "start_dateは有効な日付ではありません。" );
		translations.put( exactlyTwoParameters, "2つのパラメータを設定する必要があります。" );
		translations.put( countNotPositive, "集計する値に正数を設定する必要があります。" );
		translations.put( castToFloatFailed, "[{0}]を浮動小数点数にキャストできません。" );
		translations.put( castToIntegerFailed, "[{0}]を整数にキャストできません。" );
		translations.put( castToNumberFailed, "[{0}]を数値にキャストできません。" );
		translations.put( positiveNumberRequired, "この引数に正数を設定する必要があります。[{0}]が提供されています。" );
		translations.put( repeatCountNotPositive, "繰り返して集計するために正数を設定する必要があります。" );
		translations.put( charactersCountNotPositive, "集計する文字の値に正数を設定する必要があります。" );
		translations.put( fiveParametersRequired, "5つのパラメータを設定する必要があります。" );
		translations.put( decimalNotPositive, "小数のパラメータの値に正数を設定する必要があります。" );
		translations.put( lengthNotPositive, "長さの値に正数を設定する必要があります。" );
		translations.put( numberToConvertRequired, "変換する数値を設定する必要があります。" );
		translations.put( startPositionNotInteger, "開始位置の値に整数を指定する必要があります。" );
		translations.put( lengthNotInteger, "長さの値に整数を指定する必要があります。" );
		// Second put for lengthNotPositive; this wording replaces the one stored a few lines
		// above.
		translations.put( lengthNotPositive, "長さの値に正数を指定する必要があります。" );
		translations.put( noParametersAccepted, "引数はありません。" );

		// Both keys were already put above; these later values are the ones left in the table once
		// the constructor finishes.
		translations.put( atLeastTwoParametersRequired, "少なくとも2つのパラメータを設定する必要があります。" );
		translations.put( twoParametersRequired, "2つのパラメータを設定する必要があります。" );
	}

	@Override
	public String translate(String type, String label)
	{
		// Only texts of the translated type are looked up; anything without a translation is returned as is
		if (type.equals(MessageFormatter.TRANSLATED_TYPE) )
		{
			// Matching is by exact string equality. The key castToIntegerFailed yields its
			// Japanese template with [{0}] intact. A text whose argument is already filled in,
			// such as "Unable to cast [x] to an integer.", matches no key and is returned
			// unchanged. A null label makes Hashtable.get throw, and a null type fails at the
			// equals call above.
			String translation = translations.get(label);
			if (translation != null) label = translation;
		}
		return label;
	}

	/**
	 * Static shortcut that supplies the shared instance as the Localizer, so every message
	 * formatted through this class sees the same table.
	 */
	public static String format(String message, Object... params)
	{
		return MessageFormatter.format(instance, message, params);
	}

	/**
	 * Builds the ConnectorException through MessageFormatter, again with the shared instance, and
	 * returns it without throwing; the caller decides whether to throw it.
	 */
	public static ConnectorException newValidationException(String message, String typeName, Object... params)
	{
		return MessageFormatter.newValidationException(instance, message, typeName, params);
	}
}
