/*
 * Shows a list of year strings. Each row has a calendar icon and the year, colored for a dark or
 * light theme according to the darkMode flag.
 */
package br.com.garvelor.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.garvelor.vendas.R;

import java.util.List;

public class AnosListAdapter extends BaseAdapter {

    private Context contexto;
    private List<String> anos;
    private boolean darkMode;
    /**
     * These three fields are overwritten on every getView call and hold only the row being bound
     * at that moment.
     */
    private TextView txvAno;
    private ImageView imgCalendar;
    private View layout;

    public AnosListAdapter(Context contexto, List<String> anos, boolean darkMode) {
        this.contexto = contexto;
        this.anos = anos;
        this.darkMode = darkMode;
    }

    @Override
    public int getCount() {
        return anos.size();
    }

    @Override
    public Object getItem(int i) {
        return anos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view==null) {
            layout = LayoutInflater.from(contexto).inflate(R.layout.model_anos_list, null);

            txvAno = (TextView) layout.findViewById(R.id.txvAno);
            imgCalendar = (ImageView) layout.findViewById(R.id.imgCalendar);
        } else {
            layout = view;
            // a view reaproveitada tem os seus próprios componentes
            txvAno = (TextView) layout.findViewById(R.id.txvAno);
            imgCalendar = (ImageView) layout.findViewById(R.id.imgCalendar);
        }

        txvAno.setText(anos.get(i));

        // Casting contexto to Activity means the adapter must be built with an Activity. Both
        // themes set the same calendar icon and differ only in background and text color.
        if (darkMode) {
            layout.setBackgroundColor(((Activity) contexto).getResources().getColor(R.color.bg_dark));
            imgCalendar.setImageDrawable(((Activity) contexto).getResources().getDrawable(R.drawable.ic_calendar));
            txvAno.setTextColor(Color.WHITE);
        } else {
            layout.setBackgroundColor(Color.WHITE);
            txvAno.setTextColor(Color.BLACK);
            imgCalendar.setImageDrawable(((Activity) contexto).getResources().getDrawable(R.drawable.ic_calendar));
        }

        return layout;
    }

    /**
     * Changes only the flag. Rows already drawn keep their colors until the list calls getView
     * again, for example after notifyDataSetChanged.
     */
    public void setDarkMode(boolean darkMode) {
        this.darkMode = darkMode;
    }
}
