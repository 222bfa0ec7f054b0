// Stand-in for CurrencyEditText (com.github.joelarmah.currency), which is not served; written from
// the app's calls. An EditText that formats what is typed (or set) as an amount of money.
package com.github.joelarmah.currency;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The digits of the text are read as an amount whose last two digits are the cents (when decimals
 * are on) and shown as: currency symbol, a space if spacing is on, the whole part (grouped in
 * threes by the separator when the delimiter is on), then the decimal mark and the cents. The
 * decimal mark is "," when the separator is "." and "." otherwise. "1.234,50" typed or set, with
 * the app's settings (no symbol, no delimiter, no spacing, decimals, separator "."), shows as
 * "1234,50".
 */
public class CurrencyEditText extends EditText {
    private String currency = "";
    private boolean delimiter;
    private boolean spacing;
    private boolean decimals = true;
    private String separator = ".";
    private boolean formatando;

    public CurrencyEditText(Context context) {
        this(context, null);
    }

    public CurrencyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (formatando) return;
                String texto = formatar(s.toString());
                if (texto.equals(s.toString())) return;
                formatando = true;
                setText(texto);
                setSelection(texto.length());
                formatando = false;
            }
        });
    }

    public void setCurrency(String currency) {
        this.currency = currency == null ? "" : currency;
    }

    public void setDelimiter(boolean delimiter) {
        this.delimiter = delimiter;
    }

    public void setSpacing(boolean spacing) {
        this.spacing = spacing;
    }

    public void setDecimals(boolean decimals) {
        this.decimals = decimals;
    }

    public void setSeparator(String separator) {
        this.separator = separator == null ? "" : separator;
    }

    private String formatar(String texto) {
        // A zero amount shows as an empty field, so backspace can always clear it.
        String digitos = texto.replaceAll("\\D", "").replaceFirst("^0+", "");
        if (digitos.isEmpty()) return "";
        if (decimals) {
            while (digitos.length() < 3) digitos = "0" + digitos;
        }
        int fim = decimals ? digitos.length() - 2 : digitos.length();
        StringBuilder inteiro = new StringBuilder(digitos.substring(0, fim));
        if (delimiter) {
            for (int i = inteiro.length() - 3; i > 0; i -= 3) inteiro.insert(i, separator);
        }
        StringBuilder valor = new StringBuilder(currency);
        if (spacing && !currency.isEmpty()) valor.append(' ');
        valor.append(inteiro);
        if (decimals) valor.append(".".equals(separator) ? "," : ".").append(digitos.substring(fim));
        return valor.toString();
    }
}
