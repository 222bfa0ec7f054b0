/*
 * Shows each string of the list as a spinner row, drawn with a text color and background color
 * that callers can change through the two setters. It also builds a settings dialog:
 * CarregarComponentes binds the dialog's widgets to fields and fills them from the weekday flags
 * and monthly goal fields, and the Salvar button writes the widget values back through
 * Util.GravarDadosLocalStorage. The widget fields are shared between the builder and the button
 * listener, so they only point at the widgets of the most recently built dialog.
 */
package br.com.garvelor.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.R;

import java.util.List;

public class ComboboxAdapter extends BaseAdapter {
	private List<String> lista;
	private Context contexto;
	/**
	 * Reassigned each time CarregarComponentes runs, so the Salvar listener reads the widgets of
	 * the last dialog built.
	 */
	private CheckBox checkSegunda, checkTerca, checkQuarta, checkQuinta, checkSexta, checkSabado, checkDomingo;
	/**
	 * Starting checked state for the seven weekday boxes; each checkbox is set from its flag when
	 * the dialog is built.
	 */
	private boolean Segunda = false, Terca= false, Quarta= false, Quinta= false, Sexta= false, Sabado= false, Domingo=false;
	/**
	 * Goal values copied into the edit boxes when the dialog is built; String.valueOf renders a
	 * float such as 1500f as "1500.0".
	 */
	private float metaMesAnterior, metaMesAtual, metaMesSeguinte;
	private TextView txvMesAnterior, txvMesAtual, txvMesSeguinte;
	private EditText txtMesAnterior, txtMesAtual, txtMesSeguinte;
	private String labelMesAnterior, labelMesAtual, labelMesSeguinte;
	private AlertDialog dialog;
	/**
	 * Rows are drawn black on white until setTextColor or setBgColor is called.
	 */
	private int textColor = Color.BLACK, bgColor = Color.WHITE;
	
	public ComboboxAdapter(Context contexto, List<String> lista){
		this.lista = lista;
		this.contexto = contexto;
	}

	@Override
	public int getCount() {
		return lista.size();
	}

	@Override
	public Object getItem(int posicao) {
		return lista.get(posicao);
	}

	@Override
	public long getItemId(int posicao) {
		return posicao;
	}

	@Override
	public View getView(int posicao, View convertView, ViewGroup parent) {
		// Inflates a new row on every call instead of reusing convertView. It casts the context to
		// Activity, so the constructor must receive an Activity or this line throws
		// ClassCastException.
		View view=((Activity) contexto).getLayoutInflater().inflate(R.layout.model_spinner,null);
		TextView txvSpinner=(TextView)view.findViewById(R.id.txvSpinner) ;
		txvSpinner.setText(lista.get(posicao));
		txvSpinner.setTextColor(textColor);
		view.setBackgroundColor(bgColor);
		
		return view;
	}

	/**
	 * Only rows built by later getView calls use the new color; rows already on screen keep the
	 * old one until they are redrawn.
	 */
	public void setTextColor(int color){
		this.textColor = color;
	}
	
	public void setBgColor(int color){
		this.bgColor = color;
	}
	
	@SuppressWarnings("deprecation")
	private AlertDialog criarModalConfig(int posicao){
		AlertDialog.Builder builder = new AlertDialog.Builder(contexto);
		LayoutInflater inflater = ((Activity)contexto).getLayoutInflater();               
        View layout = inflater.inflate(R.layout.model_config_evolucao_vendas, null);
        CarregarComponentes(layout);
        
        txvMesAnterior.setText(labelMesAnterior);
        txvMesAtual.setText(labelMesAtual);
        txvMesSeguinte.setText(labelMesSeguinte);
		
        builder.setView(layout);
        
        builder.setPositiveButton("Salvar", new android.content.DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Each weekday flag is stored under its own key from the checkbox state at the
				// moment Salvar is pressed.
				Util.GravarDadosLocalStorage((Activity) contexto, "segunda_feira", checkSegunda.isChecked());
				Util.GravarDadosLocalStorage((Activity) contexto, "terca_feira", checkTerca.isChecked());
				Util.GravarDadosLocalStorage((Activity) contexto, "quarta_feira", checkQuarta.isChecked());
				Util.GravarDadosLocalStorage((Activity) contexto, "quinta_feira", checkQuinta.isChecked());
				Util.GravarDadosLocalStorage((Activity) contexto, "sexta_feira", checkSexta.isChecked());
				Util.GravarDadosLocalStorage((Activity) contexto, "sabado_feira", checkSabado.isChecked());
				Util.GravarDadosLocalStorage((Activity) contexto, "domingo_feira", checkDomingo.isChecked());
				// An empty box is stored as 0 rather than passed to Float.parseFloat, which
				// rejects an empty string; for example, a blank current-month box saves 0f under
				// meta_mes_atual.
				String xValor = txtMesAnterior.getText().toString();
				if("".equals(xValor)){
					xValor = "0";
				}
				Util.GravarDadosLocalStorage((Activity) contexto, "meta_mes_anterior", Float.parseFloat(xValor));
				xValor = txtMesAtual.getText().toString();
				if("".equals(xValor)){
					xValor = "0";
				}
				Util.GravarDadosLocalStorage((Activity) contexto, "meta_mes_atual", Float.parseFloat(xValor));
				xValor = txtMesSeguinte.getText().toString();
				if("".equals(xValor)){
					xValor = "0";
				}
				Util.GravarDadosLocalStorage((Activity) contexto, "meta_mes_seguinte", Float.parseFloat(xValor));
			}
		});
        
        // Cancelar has an empty handler, so nothing is stored and the dialog just closes.
        builder.setNegativeButton("Cancelar", new android.content.DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
        
        // The dialog is kept in a field and is also returned to the caller.
        dialog = builder.create();
        dialog.setTitle("Par\u00e2metros Evolu\u00e7\u00e3o Vendas");
		
		return dialog;
	}

	/**
	 * Looks up every widget in the inflated settings layout and stores it in a field, then
	 * pre-fills the edit boxes with the goal values and ticks the checkboxes from the weekday
	 * flags.
	 */
	private void CarregarComponentes(View view) {
		checkSegunda = (CheckBox) view.findViewById(R.id.checkSegunda);
		checkTerca = (CheckBox) view.findViewById(R.id.checkTerca);
		checkQuarta = (CheckBox) view.findViewById(R.id.checkQuarta);
		checkQuinta = (CheckBox) view.findViewById(R.id.checkQuinta);
		checkSexta = (CheckBox) view.findViewById(R.id.checkSexta);
		checkSabado = (CheckBox) view.findViewById(R.id.checkSabado);
		checkDomingo = (CheckBox) view.findViewById(R.id.checkDomingo);
		txvMesAnterior = (TextView) view.findViewById(R.id.txvMesAnterior);
		txvMesAtual = (TextView) view.findViewById(R.id.txvMesAtual);
		txvMesSeguinte = (TextView) view.findViewById(R.id.txvMesSeguinte);
		txtMesAnterior = (EditText) view.findViewById(R.id.txtMesAnterior);
		txtMesAtual = (EditText) view.findViewById(R.id.txtMesAtual);
		txtMesSeguinte = (EditText) view.findViewById(R.id.txtMesSeguinte);
		
		txtMesAnterior.setText(String.valueOf(metaMesAnterior));
		txtMesAtual.setText(String.valueOf(metaMesAtual));
		txtMesSeguinte.setText(String.valueOf(metaMesSeguinte));
		checkSegunda.setChecked(Segunda);
		checkTerca.setChecked(Terca);
		checkQuarta.setChecked(Quarta);
		checkQuinta.setChecked(Quinta);
		checkSexta.setChecked(Sexta);
		checkSabado.setChecked(Sabado);
		checkDomingo.setChecked(Domingo);
		
	}
}
