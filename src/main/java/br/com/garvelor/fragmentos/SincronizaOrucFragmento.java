/*
 * Lets the user pick a start and end date and then asks the host OrucActivity to sync with them.
 * The two calendar buttons share one listener and are told apart by their view tags, and the
 * chosen date is written as dd/MM/yyyy into the matching text field. setActivity must be called
 * before any button is clicked, because both the sync call and the date dialog go through that
 * activity.
 */
package br.com.garvelor.fragmentos;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import br.com.garvelor.vendas.OrucActivity;
import br.com.garvelor.vendas.R;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;

public class SincronizaOrucFragmento extends Fragment {

    /**
     * Holds the last date chosen in the picker only long enough to copy it into a text field.
     */
    private String dataSelecionada;
    private EditText txtDtInicio, txtDtFim;
    private ImageView btnClearDtInicio, btnClearDtFim;
    private Button btnSincronizar;
    private AppCompatActivity activity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_sincroniza_oruc, container, false);

        ImageView btnDtInicio = (ImageView) view.findViewById(R.id.btnDtInicio);
        // The tag lets the date-set callback decide which field receives the chosen date.
        btnDtInicio.setTag("DtInicio");

        ImageView btnDtFim = (ImageView) view.findViewById(R.id.btnDtFim);
        btnDtFim.setTag("DtFim");

        txtDtInicio = (EditText) view.findViewById(R.id.txtDtInicio);
        txtDtFim = (EditText) view.findViewById(R.id.txtDtFim);
        btnSincronizar = (Button) view.findViewById(R.id.btnSincronizar);
        btnClearDtInicio = (ImageView) view.findViewById(R.id.btnClearDtInicio);
        btnClearDtFim = (ImageView) view.findViewById(R.id.btnClearDtFim);

        // Sends the raw text of both fields, which is an empty string for a cleared field; the
        // cast requires the activity given to setActivity to be an OrucActivity.
        btnSincronizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((OrucActivity)activity).SincronizarDados(txtDtInicio.getText().toString(),
                        txtDtFim.getText().toString());
            }
        });

        // Clearing a field lets that bound be left out; it then reaches SincronizarDados as an
        // empty string.
        btnClearDtInicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtDtInicio.setText("");
            }
        });

        btnClearDtFim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtDtFim.setText("");
            }
        });

        // One listener serves both calendar buttons; AbrirCalendario reads the clicked view's tag.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AbrirCalendario(v);
            }
        };

        btnDtInicio.setOnClickListener(listener);
        btnDtFim.setOnClickListener(listener);

        return view;
    }

    public void setActivity(AppCompatActivity activity) {
        this.activity = activity;
    }

    public void AbrirCalendario(View v) {
        // Copied into a final local so the anonymous callback can read the clicked view's tag.
        final View tela = v;
        //ATUALIZA O CALENDARIO COM A DATA ATUAL
        Calendar calendar = Calendar.getInstance();

        // The dialog opens on today's date; Calendar.MONTH is zero-based, as the picker expects.
        DatePickerDialog calendario = DatePickerDialog.newInstance(
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

                        //APÓS O USUÁRIO ESCOLHER A DATA É MONTADO UMA STRING NO FORMATO DD/MM/YYYY
                        dataSelecionada = String.format("%02d", dayOfMonth) + "/" + String.format("%02d", (monthOfYear + 1)) + "/" + String.valueOf(year);

                        // Any tag other than DtInicio, which means the end-date button, fills the
                        // end field.
                        if("DtInicio".equals(tela.getTag())) {
                            txtDtInicio.setText(dataSelecionada);
                        } else {
                            txtDtFim.setText(dataSelecionada);
                        }
                    }
                },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        );

        // Shown through the activity's support fragment manager, so setActivity must have been
        // called first.
        calendario.show(activity.getSupportFragmentManager(), "Calendario");
    }
}
