/*
 * Reads the caller's VideoAjuda list directly and builds each row anew from model_fpagto, the row
 * ClientesTiAdapter also uses, with the title as its only text.
 */
package br.com.garvelor.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.garvelor.bean.VideoAjuda;
import br.com.garvelor.vendas.R;

import java.util.List;

/**
 * Help videos by title, in the single-text row model_fpagto.
 */
public class VideoAjudaAdapter extends BaseAdapter {

    private Context contexto;
    private List<VideoAjuda> videos;
    private LayoutInflater inflater;

    public VideoAjudaAdapter(Context contexto, List<VideoAjuda> videos) {
        this.contexto = contexto;
        this.videos = videos;
        // Needs an Activity context; any other Context type throws ClassCastException here.
        this.inflater = ((Activity) contexto).getLayoutInflater();
    }

    public int getCount() {
        return this.videos.size();
    }

    public Object getItem(int position) {
        return this.videos.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so each call inflates a new row.
        View view = this.inflater.inflate(R.layout.model_fpagto, parent, false);
        TextView txvDescFpagto = (TextView) view.findViewById(R.id.txvDescFpagto);
        // A null title leaves the row's text empty.
        txvDescFpagto.setText(this.videos.get(position).getTitulo());
        return view;
    }
}
