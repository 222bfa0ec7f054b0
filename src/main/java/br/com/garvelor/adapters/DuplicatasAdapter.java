/*
 * Builds one row per receivable installment. Each row shows an identifier built from the order id
 * and installment number, the due and issue dates, the value, and how many whole days overdue it
 * is relative to now. Every getView call inflates a new row, reads the bean at that position and
 * derives both the identifier text and the overdue display.
 */
package br.com.garvelor.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.garvelor.bean.DupReceberBean;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DuplicatasAdapter extends BaseAdapter{
	
	
	private List<DupReceberBean> duplicatas;
	private Context contexto;
	private ImageView imgDiasAtraso;
	/**
	 * Created once in the constructor and shared by the due-date and issue-date fields.
	 */
	private SimpleDateFormat format;
	
	
	
    public DuplicatasAdapter(List<DupReceberBean> duplicatas, Context contexto){
    	this.contexto = contexto;
    	this.duplicatas = duplicatas;
    	format = new SimpleDateFormat("dd/MM/yyyy");
    }

	public int getCount() {
		return duplicatas.size();
	}

	
	public Object getItem(int position) {
		return duplicatas.get(position);
	}

	
	public long getItemId(int position) {
		return position;
	}

	
	public View getView(int position, View convertView, ViewGroup parent) {
		
		DupReceberBean duplicata = duplicatas.get(position);
		LayoutInflater layout1 = (LayoutInflater) contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated anew for each row, so any visibility change made below never carries over to
		// another position.
		View v = layout1.inflate(R.layout.model_duplicatas, null);
		
		TextView txtIdDup = (TextView)v.findViewById(R.id.txtIdDup);
		
		TextView txtVenctoDup = (TextView)v.findViewById(R.id.txtVenctoDup); 		
		TextView txtValorDup = (TextView)v.findViewById(R.id.txtValorDup);		
		TextView txtAtrasoDup = (TextView)v.findViewById(R.id.txtAtrasoDup);
		TextView txtEmissaoDup = (TextView)v.findViewById(R.id.txtEmissaoDup);
		ImageView imgDiasAtraso = (ImageView) v.findViewById(R.id.imgDiasAtraso);
		
		// Identifier choice: with an order id of 123 and installment "2" the text is "Duplicata:
		// 123/2". Installment "0" gives "Duplicata: 1". Installment "1", a negative value or an
		// unparseable value (which stays at 1) gives "Duplicata: 123". An order id of 0 or less
		// always gives "Duplicata: 1".
		if (duplicata.getId_pedido() > 0){
			int iSdup = 1;
			try{
				iSdup = new Integer(duplicata.getSdup());
			}catch (Exception E){
				// mantem o valor padrao quando a parcela nao e numerica
			}
			if (iSdup > 1)
				txtIdDup.setText("Duplicata: " + String.valueOf(duplicata.getId_pedido()).trim() + "/" +duplicata.getSdup());
			else
				if (iSdup == 0)
					txtIdDup.setText("Duplicata: 1");
				else
					txtIdDup.setText("Duplicata: " + String.valueOf(duplicata.getId_pedido()).trim());
		}else
			txtIdDup.setText("Duplicata: 1");
		
		txtVenctoDup.setText("Vencimento: " + format.format(duplicata.getDtvencto()));
		txtEmissaoDup.setText("Emissão: " + format.format(duplicata.getDtemissao()));
		txtValorDup.setText(Util.FormatarValor(duplicata.getValor()));
		
		Date dataAtual = new Date();
		
		// Milliseconds since the due date divided by 86,400,000 gives whole days, truncated toward
		// zero. Due 36 hours ago gives 1, due 20 hours ago gives 0. A future due date gives a
		// negative number.
		Long atraso = (dataAtual.getTime() - duplicata.getDtvencto().getTime()) / (1000 * 60 * 60 * 24);
		
		// Only a positive count counts as overdue. Zero and negative values fall to the else
		// branch.
		if(atraso > 0){
			txtAtrasoDup.setText(atraso + " dias em atraso");
			txtAtrasoDup.setTextColor(Color.parseColor("#FF6347"));
		}else{
			txtAtrasoDup.setText("");
			// The icon is hidden only here. Because each row is newly inflated, nothing needs to
			// make it visible again for overdue rows.
			imgDiasAtraso.setVisibility(View.INVISIBLE);
		}
		return v;
	}

}
