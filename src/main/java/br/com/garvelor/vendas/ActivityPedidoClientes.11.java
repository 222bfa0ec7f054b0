package br.com.garvelor.vendas;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import br.com.ellemex.DAO.ClienteDAO;
import br.com.ellemex.DAO.ConfigDAO;
import br.com.ellemex.DAO.ProdutoDAO;
import br.com.ellemex.DAO.RecolherMercadoriaDAO;
import br.com.garvelor.adapters.ProdRecolherAdapter;
import br.com.garvelor.adapters.ProdutosRecolherAdapter;
import br.com.garvelor.adapters.SpinnerAdapter;
import br.com.garvelor.bean.ClienteResumido;
import br.com.garvelor.bean.PedidoBean;
import br.com.garvelor.bean.ProdPromocao;
import br.com.garvelor.bean.RecolherMercadoriaBean;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ActivityPedidoClientes extends AppCompatActivity {

    private int idCliRecolherMercadoria;
    private int idProdRecolherMercadoria;
    private int position;
    private List<ProdPromocao> listaProdutos;
    private SQLiteDatabase dbSQLite;
    private ConfigDAO configDAO;
    private Intent i;
    private boolean consulta;
    private LayoutInflater layout;
    private AlertDialog alertDialog;
    private ProdutoDAO produtoDAO;
    private ClienteDAO clienteDAO;
    private ProdRecolherAdapter prodRecolherAdapter;
    private int codCli = 0;
    private PedidoBean pedidoBean;
    private RecolherMercadoriaDAO recolherMercadoriaDAO;

    /*
     * Opens the dialog for collecting returned merchandise: builds its form, lists the
     * items to be collected and saves them to the database in one transaction.
     */
    public void onRecolherMercadoriaClick(View view) {
        // In consultation mode an order already sent cannot get collections added.
        if (consulta) {
            if ("ENVIADO".equals(pedidoBean.getStatus())) {
                Toast.makeText(this, "Pedido já enviado, função não permitida.", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // Only the salesperson's own clients, read from configuration row 1, are offered as
        // suggestions.
        final List<ClienteResumido> clientes = clienteDAO.getByVendedor(configDAO.getById(1).getVendedor());
        final List<ClienteResumido> produtos = produtoDAO.getAllResumido();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        View header = LayoutInflater.from(this).inflate(R.layout.model_dialog_header, null);

        ImageView imgHeaderDialog = (ImageView) header.findViewById(R.id.imgHeaderDialog);
        imgHeaderDialog.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_edit));

        TextView txvHeaderTitle = (TextView) header.findViewById(R.id.txvHeaderTitle);
        txvHeaderTitle.setText("Recolher Mercadoria");

        builder.setCustomTitle(header);

        View layoutAdicionarPromocao = getLayoutInflater().inflate(R.layout.model_recolher_mercadoria, null);

        final List<String> motivos = new ArrayList<>();
        motivos.add("Selecione um motivo");
        motivos.add("Defeito");
        motivos.add("Desistência");
        motivos.add("Não reconhece a compra");
        motivos.add("Outro");
        motivos.add("Validade vencida");

        // The dialog starts on the current order's client, whose name fills the client field
        // below.
        this.idCliRecolherMercadoria = this.codCli;
        final Spinner spMotivo = (Spinner) layoutAdicionarPromocao.findViewById(R.id.spMotivo);
        final TextView txtDescMotivo = (TextView) layoutAdicionarPromocao.findViewById(R.id.txtDescMotivo);
        final AutoCompleteTextView txtProduto = (AutoCompleteTextView) layoutAdicionarPromocao.findViewById(R.id.txtProduto);
        final TextView txtQtd = (TextView) layoutAdicionarPromocao.findViewById(R.id.txtQtd);
        final ListView listViewItens = (ListView) layoutAdicionarPromocao.findViewById(R.id.listViewItens);
        final Button btnSalvarDados = (Button) layoutAdicionarPromocao.findViewById(R.id.btnSalvarDados);
        Button btnFechar = (Button) layoutAdicionarPromocao.findViewById(R.id.btnFechar);
        final AutoCompleteTextView txtCliente = (AutoCompleteTextView) layoutAdicionarPromocao.findViewById(R.id.txtCliente);
        final Button btnAddItem = (Button) layoutAdicionarPromocao.findViewById(R.id.btnAddItem);
        EditText txtCodProd = (EditText) layoutAdicionarPromocao.findViewById(R.id.txtCodProd);

        final EditText txtCodProd1 = txtCodProd;

        // A fresh list each time the dialog opens, so items never carry over between openings.
        listaProdutos = new ArrayList<>();
        prodRecolherAdapter = new ProdRecolherAdapter(this, listaProdutos);
        listViewItens.setAdapter(prodRecolherAdapter);
        txtCliente.setText(clienteDAO.getById(codCli).getNome());

        final TextView txtQtd1 = txtQtd;

        ArrayAdapter<ClienteResumido> adapterClientes = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, clientes);
        final ProdutosRecolherAdapter adapterProdutos = new ProdutosRecolherAdapter(this, produtos);
        final SpinnerAdapter adapterMotivo = new SpinnerAdapter(this, motivos, false);
        spMotivo.setAdapter(adapterMotivo);

        btnSalvarDados.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listaProdutos.isEmpty()) {
                    txtProduto.requestFocus();
                    Toast.makeText(ActivityPedidoClientes.this, "Nenhum produto lançado", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Zero means no client picked; it starts from codCli and changes only when a
                // suggestion is chosen, so editing the text alone keeps the previous id.
                if (idCliRecolherMercadoria == 0) {
                    txtCliente.requestFocus();
                    Toast.makeText(ActivityPedidoClientes.this, "Favor selecionar um cliente", Toast.LENGTH_SHORT).show();
                    return;
                }

                try {
                    recolherMercadoriaDAO = new RecolherMercadoriaDAO(ActivityPedidoClientes.this, dbSQLite);

                    // All items go in one transaction: either every row of listaProdutos is
                    // written or none is.
                    dbSQLite.beginTransaction();

                    for (ProdPromocao prodRemover : listaProdutos) {
                        RecolherMercadoriaBean recolherMercadoriaBean = new RecolherMercadoriaBean();
                        recolherMercadoriaBean.setIdCliente(idCliRecolherMercadoria);
                        recolherMercadoriaBean.setIdProduto(prodRemover.getId());
                        recolherMercadoriaBean.setMotivo(prodRemover.getMotivo());
                        recolherMercadoriaBean.setDescProd(prodRemover.getDescricao());
                        recolherMercadoriaBean.setData(new Date());
                        recolherMercadoriaBean.setQtd(prodRemover.getQtdAdicionar());
                        recolherMercadoriaBean.setBitmap(prodRemover.getBitmap());
                        recolherMercadoriaBean.setFotoProduto(prodRemover.getImgBase64());

                        recolherMercadoriaDAO.insert(recolherMercadoriaBean);
                    }

                    dbSQLite.setTransactionSuccessful();
                    alertDialog.dismiss();
                } catch (Exception e) {
                    Toast.makeText(ActivityPedidoClientes.this, "Erro ao cadastrar informações [" + e.getMessage() + "]", Toast.LENGTH_SHORT).show();
                } finally {
                    if (dbSQLite.inTransaction()) {
                        dbSQLite.endTransaction();
                    }
                }
            }
        });

        spMotivo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the "Selecione um motivo" placeholder, so picking it changes
                // nothing; the position == 0 test below therefore never matches.
                if (position > 0) {
                    // Position 4 is "Outro": the description is cleared and focused so the user
                    // types the reason instead of copying the label.
                    if (position == 0 || position == 4) {
                        txtDescMotivo.setText("");
                        txtDescMotivo.requestFocus();
                    } else {
                        // For any other reason the label itself becomes the description, e.g.
                        // position 1 gives "Defeito".
                        txtDescMotivo.setText(motivos.get(spMotivo.getSelectedItemPosition()));
                        txtProduto.requestFocus();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        txtCliente.setAdapter(adapterClientes);
        txtProduto.setAdapter(adapterProdutos);

        txtCodProd1.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    // Typing a code looks the product up at once; a non-numeric code or an unknown
                    // id falls into the catch and clears the name, but idProdRecolherMercadoria
                    // keeps whatever the last successful parse set.
                    idProdRecolherMercadoria = Integer.parseInt(txtCodProd1.getText().toString());
                    txtProduto.setText(produtoDAO.getById(idProdRecolherMercadoria).getDescricao());
                } catch (Exception e) {
                    txtProduto.setText("");
                }
            }
        });

        // When the suggestion popup closes, focus moves to quantity with a default of 1.
        txtProduto.setOnDismissListener(new AutoCompleteTextView.OnDismissListener() {

            @Override
            public void onDismiss() {
                txtQtd1.requestFocus();
                txtQtd1.setText("1");
            }
        });

        btnAddItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (spMotivo.getSelectedItemPosition() == 0) {
                    Toast.makeText(ActivityPedidoClientes.this, "Favor selecionar um motivo", Toast.LENGTH_SHORT).show();
                    return;
                } else if (spMotivo.getSelectedItemPosition() == 4 && "".equals(txtDescMotivo.getText().toString())) {
                    Toast.makeText(ActivityPedidoClientes.this, "Favor informar a descrição do motivo do recolhimento", Toast.LENGTH_SHORT).show();
                    return;
                } else if (idProdRecolherMercadoria == 0) {
                    Toast.makeText(ActivityPedidoClientes.this, "Favor selecionar um produto", Toast.LENGTH_SHORT).show();
                    return;
                }

                try {
                    // Only checks that the quantity parses as an integer; zero or negative values
                    // still pass.
                    new Integer(txtQtd1.getText().toString());
                } catch (Exception e) {
                    Toast.makeText(ActivityPedidoClientes.this, "Quantidade a devolver inválida", Toast.LENGTH_SHORT).show();
                    return;
                }

                // A product may appear only once per collection, matched by id.
                for (ProdPromocao prodAux : listaProdutos) {
                    if (idProdRecolherMercadoria == prodAux.getId()) {
                        txtProduto.requestFocus();
                        Toast.makeText(ActivityPedidoClientes.this, "Produto já lançado para recolher", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                ProdPromocao prodPromocao = new ProdPromocao();
                prodPromocao.setId(idProdRecolherMercadoria);
                prodPromocao.setDescricao(txtProduto.getText().toString());
                prodPromocao.setQtdAdicionar(new Integer(txtQtd1.getText().toString()));
                // The saved reason always carries the "Motivo: " prefix ahead of the description.
                prodPromocao.setMotivo("Motivo: " + txtDescMotivo.getText().toString());

                listaProdutos.add(prodPromocao);
                prodRecolherAdapter.notifyDataSetChanged();

                txtProduto.setText("");
                txtQtd1.setText("");
                txtCodProd1.setText("");
                txtProduto.requestFocus();

                // Resetting the spinner to the placeholder forces a reason to be picked again for
                // the next item.
                spMotivo.setSelection(0);
                txtDescMotivo.setText("");
            }
        });

        txtCliente.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // The position refers to the filtered suggestions, not to the full list
                ClienteResumido cliente = (ClienteResumido) adapterView.getItemAtPosition(position);
                idCliRecolherMercadoria = cliente.getCodigo();

            }
        });

        txtProduto.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // Product suggestions are also ClienteResumido items; getCodigo holds the product
                // id here.
                ClienteResumido category = (ClienteResumido) adapterView.getItemAtPosition(position);
                idProdRecolherMercadoria = category.getCodigo();

            }
        });

        btnFechar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        builder.setView(layoutAdicionarPromocao);
        // alertDialog is assigned before the button handlers can run, since they call dismiss on
        // it.
        alertDialog = builder.create();
        alertDialog.show();

    }
}
