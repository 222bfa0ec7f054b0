/*
 * Shows version notes as an expandable list, with one group per version (title and version number)
 * and one child per change text, plus an optional video link. Tapping the confirm label on a group
 * removes that group from the list, refreshes the list, and marks its id as seen with "S" through
 * ControleVersaoDAO. When the last group has been confirmed, the hosting activity is finished.
 * Child rows load their video link into the WebView inside the same row.
 */
package br.com.garvelor.adapters;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import br.com.ellemex.DAO.ControleVersaoDAO;
import br.com.garvelor.bean.ControleVersaoBanco;
import br.com.garvelor.bean.ControleVersaoItem;
import br.com.garvelor.vendas.R;

import java.util.List;

public class ControleVersaoAdapter extends BaseExpandableListAdapter {
	private Context contexto;
	private List<ControleVersaoBanco> lista;
	/**
	 * Handed to a new ControleVersaoDAO on every confirm click.
	 */
	private SQLiteDatabase dbSQLite;

	public ControleVersaoAdapter(Context contexto, List<ControleVersaoBanco> lista, SQLiteDatabase dbSQLite) {
		this.contexto = contexto;
		this.lista = lista;
		this.dbSQLite = dbSQLite;
	}

	@Override
	public int getGroupCount() {
		return lista.size();
	}

	@Override
	public int getChildrenCount(int posicaoGrupo) {
		// A group's child count is the size of its items list.
		return lista.get(posicaoGrupo).getItems().size();
	}

	@Override
	public Object getGroup(int posicaoGrupo) {
		return lista.get(posicaoGrupo);
	}

	@Override
	public Object getChild(int posicaoGrupo, int posicaoFilho) {
		return lista.get(posicaoGrupo).getItems().get(posicaoFilho);
	}

	@Override
	public long getGroupId(int posicaoGrupo) {
		return posicaoGrupo;
	}

	@Override
	public long getChildId(int posicaoGrupo, int posicaoFilho) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int posicaoGrupo, boolean isExpanded, View convertView, ViewGroup parent) {
		ControleVersaoBanco controleVersaoBanco = lista.get(posicaoGrupo);

		LayoutInflater inflaterGrupo = (LayoutInflater) contexto
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Group rows are inflated fresh on every call, so the position tag and the click listener
		// are always set for the current position.
		View layoutGrupo = inflaterGrupo.inflate(R.layout.model_controle_versao,
				null);
		TextView txvVersao = (TextView) layoutGrupo.findViewById(R.id.txvVersao);
		TextView txvTitulo = (TextView) layoutGrupo.findViewById(R.id.txvTitulo);
		TextView txvConfirma = (TextView) layoutGrupo.findViewById(R.id.txvConfirma);
		
		txvTitulo.setText(controleVersaoBanco.getTitulo());
		txvVersao.setText(controleVersaoBanco.getVersao());
		// The position is stored as a tag so the listener reads it at click time. Because
		// notifyDataSetChanged rebuilds the group rows, the tags follow the shifted positions:
		// with three groups, confirming position 1 moves the old group 2 to position 1, and it is
		// tagged 1 when it is drawn again.
		txvConfirma.setTag(posicaoGrupo);
		
		txvConfirma.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				int posicao = (Integer) view.getTag();
				// The id is read before the removal, because after the remove call the same index
				// refers to the next group.
				int id = lista.get(posicao).getId();
				
				lista.remove(posicao);
				notifyDataSetChanged();
				
				ControleVersaoDAO dao = new ControleVersaoDAO(contexto, dbSQLite);
				
				dao.updateVisto(id, "S");
				
				// Finishing relies on the context being an Activity; the cast fails for any other
				// kind of context.
				if(lista.size() <= 0) {
					((Activity) contexto).finish();
				}
			}
		});

		return layoutGrupo;
	}

	@Override
	public View getChildView(int posicaoGrupo, int posicaoFilho, boolean isLastChild, View convertView, ViewGroup parent) {
		final ControleVersaoItem item = (ControleVersaoItem) lista.get(posicaoGrupo).getItems().get(posicaoFilho);

		// Child rows reuse convertView, so the text, tag, listener and visibility are all set
		// again below to replace values left by an earlier item.
		if (convertView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) contexto
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(
					R.layout.model_controle_versao_item, null);
		}

		TextView txvTextoItem = (TextView) convertView
				.findViewById(R.id.txvTextoItem);
		final TextView txvVideo = (TextView) convertView.findViewById(R.id.txvVideo);
		final WebView webView = (WebView) convertView.findViewById(R.id.webView);
		
		txvTextoItem.setText(item.getAlteracao());
		// The link travels in the tag, and a tap loads it into the WebView of the same row.
		txvVideo.setTag(item.getLinkVideo());
		txvVideo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String linkVideo = (String) v.getTag();
				webView.loadUrl(linkVideo);
			}
		});
		
		// A null or empty link hides the video label. INVISIBLE still keeps its space in the row
		// layout.
		if(item.getLinkVideo() != null && !"".equals(item.getLinkVideo())) {
			txvVideo.setVisibility(View.VISIBLE);
		}else {
			txvVideo.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int posicaoGrupo, int posicaoFilho) {
		return true;
	}
}
