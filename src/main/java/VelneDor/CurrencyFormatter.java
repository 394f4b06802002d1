/*
 * Formats a numeric string as US-locale currency, with the number of decimal places taken from the
 * optional first argument.
 */
package VelneDor;

import java.text.NumberFormat;
import java.util.Locale;

public class CurrencyFormatter extends AbstractFormatter implements Formatter {

    @Override
    public String getDocumentation(){return "<rsb:info title='[rss:attr | currency([integer_count])]' desc='Returns the numeric value formatted as currency.'><ns prefix=String         name=http://www.vendor.example/formatters/string /><input name='count' desc='The optional number specifying how many places to the right of the decimal are displayed. The default is 2.' default='2'/><output desc='The original value, formatted as currency.'/></rsb:info>";}

    @Override
    public String format(String s, String[] formatArgs) throws ConnectorException {
        // Defaults to 2 places, and a non-numeric count also falls back to 2. A non-numeric value
        // is formatted as 0.0, giving "$0.00". For example "1234.56" with count "1" gives
        // "$1,234.6".
        int places = 2;
        if (formatArgs != null && formatArgs.length > 0) {
            places = StringUtils.toInt(formatArgs[0], 2);
        }

        double value = StringUtils.toDouble(s, 0.0D);
        NumberFormat formatter = NumberFormat.getCurrencyInstance(Locale.US);
        // Setting the minimum and maximum to the same count fixes the fraction digits exactly; a
        // negative count keeps the locale's own settings.
        if (places >= 0) {
            formatter.setMaximumFractionDigits(places);
            formatter.setMinimumFractionDigits(places);
        }

        return formatter.format(value);
    }
}
