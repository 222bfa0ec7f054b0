/*
 * Lists newly registered clients, showing name, seller, registration date and city in each row.
 * Unlike the other adapters it reuses the recycled row when one is given. The row and its
 * TextViews are kept in fields that each getView call overwrites.
 */
package br.com.garvelor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.garvelor.bean.DetalheCliNovo;
import br.com.garvelor.vendas.R;

import java.text.SimpleDateFormat;
import java.util.List;

public class DetalheCliNovosAdapter extends BaseAdapter{

    private Context contexto;
    private List<DetalheCliNovo> detalheCliNovoList;
    private TextView txvNomeCli,txvNomeVendedor,txvDtCadastro,txvNomeCidade;
    private View layout;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

    public DetalheCliNovosAdapter(Context contexto,List<DetalheCliNovo> detalheCliNovoList) {
        this.contexto = contexto;
        this.detalheCliNovoList = detalheCliNovoList;
    }

    @Override
    public int getCount() {
        return detalheCliNovoList.size();
    }

    @Override
    public Object getItem(int i) {
        return detalheCliNovoList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // A recycled row is reused as is; only when none is given is a new one inflated.
        if (view == null){
            this.layout = LayoutInflater.from(this.contexto).inflate(R.layout.model_detalhe_cli_novo, null);
        }
        else{
            this.layout = view;
        }
        // The views are looked up again on every call, including reused rows, because the fields
        // hold no per-row state.
        this.txvNomeCli = (TextView) this.layout.findViewById(R.id.txvNomeCli);
        this.txvNomeVendedor = (TextView) this.layout.findViewById(R.id.txvNomeVendedor);
        this.txvDtCadastro = (TextView) this.layout.findViewById(R.id.txvDtCadastro);
        this.txvNomeCidade = (TextView) this.layout.findViewById(R.id.txvNomeCidade);
        // A null city shows just the label; the seller and client names have no such check, and
        // string concatenation would show a null one as "null".
        if (this.detalheCliNovoList.get(i).getNomeCidade()!= null)
        this.txvNomeCidade.setText("Cidade: "+ this.detalheCliNovoList.get(i).getNomeCidade());
        else
        this.txvNomeCidade.setText("Cidade: ");
        this.txvNomeVendedor.setText("Vendedor: "+ this.detalheCliNovoList.get(i).getNomeVendedor());
        // Registration date shown as day/month/year with the shared formatter.
        this.txvDtCadastro.setText("Data Cadastro: "+ dateFormat.format(this.detalheCliNovoList.get(i).getDtCadastro()));
        this.txvNomeCli.setText("Cliente: "+ this.detalheCliNovoList.get(i).getNomeCli());

        return this.layout;
    }
}
