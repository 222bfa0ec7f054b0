package br.com.garvelor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.garvelor.vendas.Item_Menu_Principal;
import br.com.garvelor.vendas.R;

import java.util.List;

/**
 * Adapter for the main menu list; each row shows an item's image and title, and rows are recycled
 * through a ViewSelecao holder kept in the view's tag.
 */
public class AdapterListMenuPrincipal extends ArrayAdapter<Item_Menu_Principal> {

    private Context contexto;

    public AdapterListMenuPrincipal(Context context, int resource, List<Item_Menu_Principal> objects) {
        super(context, resource, objects);
        this.contexto = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The inflater comes from the context given to the constructor, so that context must be
        // able to supply the layout inflater service.
        LayoutInflater inflater = (LayoutInflater)contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        //Recuperamos o objeto Item_Menu_Principal na posicao informada
        Item_Menu_Principal itemMenuPrincipal = getItem(position);

        // Holds the row's image and title views so findViewById runs only once per inflated row.
        ViewSelecao viewSelecao;

        //verificamos se a view esta nula
        if(convertView == null) {
            //instanciamos o layout
            convertView = inflater.inflate(R.layout.activity_menu_list, null);

            //Instanciamos a classe ViewSelecao e adicionamos os valores
            viewSelecao = new ViewSelecao();
            viewSelecao.setImg((ImageView) convertView.findViewById(R.id.imgMenu));
            viewSelecao.setTxtTitulo((TextView) convertView.findViewById(R.id.txvTitulo));

            /*
            * setTag() cria um vínculo entre a Convertview e a ViewSelecao,
            * permitindo reaproveitar as views já localizadas
            */
            convertView.setTag(viewSelecao);
        } else {
            /*
            * getTag() nos retorna a classe que esta ligada ao vínculo da Convertview,
            * assim utilizamos o casting para passar para a classe ViewSelecao
            */
            viewSelecao = (ViewSelecao) convertView.getTag();
        }

        //preenchemos a lista com os valores do objeto itemMenuPrincipal
        viewSelecao.getImg().setImageResource(itemMenuPrincipal.getImg());
        // Both fields are set on every call, because a recycled row still shows the values of the
        // item it held before.
        viewSelecao.getTxtTitulo().setText(itemMenuPrincipal.getTitulo());

        return convertView;
    }

    /**
     * Holder stored in the row's tag; its two views are set only when the row is first inflated.
     */
    private class ViewSelecao {

        ImageView img;
        TextView txtTitulo;

        public ImageView getImg() {
            return img;
        }

        public void setImg(ImageView img) {
            this.img = img;
        }

        public TextView getTxtTitulo() {
            return txtTitulo;
        }

        public void setTxtTitulo(TextView txtTitulo) {
            this.txtTitulo = txtTitulo;
        }
    }
}
