// Stand-in for android-mask (br.com.jansenfelipe.androidmask), which is not served; written from the
// app's calls. A TextWatcher that rewrites the field's digits into a mask such as "###.###.###-##".
package br.com.jansenfelipe.androidmask;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Each '#' of the mask takes the next digit typed; the other mask characters are put in between as
 * long as digits follow them. Digits beyond the mask are dropped, and anything else typed is ignored.
 */
public class MaskEditTextChangedListener implements TextWatcher {
    private final String mask;
    private final EditText campo;
    private boolean atualizando;

    public MaskEditTextChangedListener(String mask, EditText campo) {
        this.mask = mask;
        this.campo = campo;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (atualizando) return;
        String digitos = s.toString().replaceAll("\\D", "");
        StringBuilder formatado = new StringBuilder();
        int d = 0;
        for (int i = 0; i < mask.length() && d < digitos.length(); i++) {
            char c = mask.charAt(i);
            formatado.append(c == '#' ? digitos.charAt(d++) : c);
        }
        if (formatado.toString().equals(s.toString())) return;
        atualizando = true;
        campo.setText(formatado);
        campo.setSelection(formatado.length());
        atualizando = false;
    }
}
