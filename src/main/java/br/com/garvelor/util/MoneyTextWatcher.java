package br.com.garvelor.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Formats an EditText as currency while the user types. The digits are read as cents, so typing
 * 1, 2, 3 and 4 shows "R$ 12,34". A null locale means Brazilian reais.
 */
public class MoneyTextWatcher implements TextWatcher {

    private final WeakReference<EditText> campo;
    private final Locale locale;

    public MoneyTextWatcher(EditText editText, Locale locale) {
        this.campo = new WeakReference<>(editText);
        this.locale = locale != null ? locale : new Locale("pt", "BR");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        EditText editText = campo.get();
        if (editText == null) {
            return;
        }
        String digitos = editable.toString().replaceAll("\\D", "");
        String formatado = "";
        if (!digitos.isEmpty()) {
            formatado = NumberFormat.getCurrencyInstance(locale).format(new BigDecimal(digitos).movePointLeft(2));
        }
        // The listener is detached while the text is replaced, so setText does not call it again.
        editText.removeTextChangedListener(this);
        editText.setText(formatado);
        editText.setSelection(formatado.length());
        editText.addTextChangedListener(this);
    }
}
