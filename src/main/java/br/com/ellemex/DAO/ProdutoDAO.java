/*
 * Reads and writes the Produto table of an Android SQLite database for a sales flow. It lists and
 * searches products, with paging for the list, and works out each product's selling price from a
 * representative's price table and its promotion window. It also stores the quantity, total and
 * price a user picked for each product. Search methods build SQL text, run it with rawQuery and
 * copy each cursor row into a bean by fixed column positions, so a select list and its reader must
 * always change together. The picked quantities live in the product rows themselves: updateTotais,
 * updateDadosProdSelecionado and zerarQtdProduto write them, and getProdutosSelecionados,
 * getListaProdutosSelecionados and getTotalSelecionado read them back. Insert stores promotion
 * dates as "yyyy-MM-dd" text, the layout that every date parser and the promotion query here
 * expect.
 */
package br.com.ellemex.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import br.com.garvelor.bean.ClienteResumido;
import br.com.garvelor.bean.ProdPromocao;
import br.com.garvelor.bean.ProdutoBeanAux;
import br.com.garvelor.cadastros.Produtos;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.enuns.E_PESQUISA_PRODUTO;
import br.com.garvelor.objetos.ProdutosSelecionados;
import br.com.garvelor.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * All methods share the one SQLiteDatabase passed to the constructor. The class never opens or
 * closes it, so the caller owns its lifetime.
 */
public class ProdutoDAO {

    /**
     * Every query and update runs on this handle; the helper DAOs built here receive the same one.
     */
    private SQLiteDatabase db;
    /**
     * Built over the same context and database in the constructor.
     */
    private ImageBase64DAO imageBase64DAO;
    /**
     * Used by insert and deleteAll; the other methods write the table name directly in their SQL
     * text.
     */
    private final String TABLE_NAME = "Produto";
    private Conexao conexao;
    private Context contexto;
    /**
     * Last error text set by insert, kept until another failed insert or setError replaces it; a
     * successful insert does not clear it.
     */
    private String error;

    /**
     * Construtor da Classe ProdutoDAO
     * @param context Contexto da aplicação
     * @param db Banco de dados
     */
    public ProdutoDAO(Context context, SQLiteDatabase db) {
        this.db = db;
        this.contexto = context;
        this.imageBase64DAO = new ImageBase64DAO(contexto, db);
        // Runs on every construction. "if not exists" makes repeats harmless, but the PRODUTO
        // table must already exist or execSQL throws an SQLiteException.
        criarIndices();
    }

    /**
     * Criar indices no sqlite
     */
    private void criarIndices() {
        // These indexes back the ordering by descricao and by referencia that the listing and
        // search methods use.
        this.db.execSQL("CREATE INDEX if not exists [IDX_PROD_2] ON [PRODUTO]([DESCRICAO]  ASC)");
        this.db.execSQL("CREATE INDEX if not exists [IDX_PROD_1] ON [PRODUTO]([REFERENCIA]  ASC)");
    }

    /**
     * Atualiza campo imagem do Produto no banco de dados
     * @param idProduto Id do Produto
     * @param imageCode Codigo da Imagem
     */
    public void updateCodeImagem(int idProduto, String imageCode) {
        ContentValues values = new ContentValues();
        values.put("COD_IMAGEM", imageCode);
        // The row is found by _id; an unknown id changes no row and nothing reports it.
        this.db.update("Produto", values, "_id = ?", new String[]{String.valueOf(idProduto)});
    }

    /**
     * Limpa qualquer codigo de imagem do produto.
     */
    public void zerarImageCode() {
        ContentValues values = new ContentValues();
        values.put("COD_IMAGEM", "");
        // A null where clause updates every row of the table, not only those that have an image
        // code.
        this.db.update("Produto", values, null, null);
    }

    /**
     * Atualiza campo obs_item do Produto no banco de dados
     * @param id _id Produto
     * @param obsItem valor obs_item
     * @return true se atualizou com sucesso, false se ocorrer um erro.
     */
    public boolean updateObsItem(int id, String obsItem) {
        ContentValues values = new ContentValues();
        values.put("obs_item", obsItem);

        // update returns the number of rows changed, so false means no row has this _id.
        return this.db.update("Produto", values, "_id = ?", new String[] { String.valueOf(id) }) > 0;
    }

    /**
     * Retorna a quantidade de produtos baseado em um filtro de pesquisa
     * @param tabPreco Id da Tabela de Preco (não utilizado na contagem)
     * @param descricao Descrição para ser pesquisada
     * @param tipoPesquisa Tipo de pesquisa: CODIGO, DESCRICAO, REFERENCIA
     * @param idEmpresa Codigo Empresa
     * @return inteiro
     */
    public int getQtdProdutos(int tabPreco, String descricao, E_PESQUISA_PRODUTO tipoPesquisa, int  idEmpresa){
        //Gera sql da consulta quantidade de produtos
        StringBuffer sql = new StringBuffer();
        // args stays null when no text filter applies, and rawQuery then binds nothing.
        String[] args = null;
        sql.append("Select count(*) from produto p where 1=1 ");

        //Se informado descricao, filtra produtos conforme o tipo de pesquisa
        if (!("".equals(descricao)) && (descricao != null)) {
            switch (tipoPesquisa) {
                case DESCRICAO:
                    // DESCRICAO matches anywhere in the name, ignoring case and outer spaces: "
                    // bolt " becomes "%BOLT%".
                    sql.append(" and upper(trim(p.descricao)) like ? ");
                    args = new String[]{"%" + descricao.toUpperCase().trim() + "%"};
                    break;
                case CODIGO:
                    // CODIGO binds the raw text as the _id to compare.
                    sql.append(" and p._id = ? ");
                    args = new String[]{descricao};
                    break;
                case REFERENCIA:
                    // REFERENCIA needs a whole match after both sides are upper-cased and trimmed,
                    // not a prefix.
                    sql.append(" and upper(trim(p.referencia)) = ? ");
                    args = new String[]{descricao.toUpperCase().trim()};
                    break;
            }
        }
        //Filtro Empresa
        if (idEmpresa > 0){
            // An idEmpresa of 0 or less applies no company filter.
            sql.append(" and codigo_empresa = " + String.valueOf(idEmpresa) + " " );
        }

        //Pesquisa Quantidade
        Cursor dados = db.rawQuery(sql.toString(), args);
        // The finally closes the cursor on both the early return and the fall-through path.
        try {
            //Se encontrou, retorna quantidade de produtos.
            if (dados.moveToFirst()){
                return dados.getInt(0);
            }
        } finally {
            dados.close();
        }

        // count(*) always yields one row, so this line is reached only if moveToFirst fails.
        return 0;
    }

    /**
     * Retorna de acordo com o filtro preenchido os Produtos Disponíveis.
     * @param tabPreco Id da Tabela de Preço
     * @param descricao Expressão de Filtro (Descrição, Referência)
     * @param tipoPesquisa Tipo de Pesquisa (Descrição, código, Referência)
     * @param idEmpresa Cód Empresa
     * @param pagina Numero da página a trazer
     * @return List<ProdutoBeanAux> Lista de Obj Produto
     */
    public List<ProdutoBeanAux> getProdutos( int tabPreco, String descricao, E_PESQUISA_PRODUTO tipoPesquisa, int idEmpresa, int pagina){
        List<ProdutoBeanAux> produtos = new ArrayList<ProdutoBeanAux>();
        ProdutoBeanAux produtoBeanAux;
        ProdTabPrecoDAO prodTabPrecoDAO = new ProdTabPrecoDAO(contexto, db);
        String[] args = null;

        StringBuffer sql = new StringBuffer();
        // The loop below reads these columns by position. Index 5 is the raw preco_v, index 8 is
        // the price-table price (also named preco_v), and index 15 is the raw price again as
        // preco_cadastro.
        sql.append("Select p._id , p.descricao, p.unid_v, ");
        sql.append("case when p.sem_estoque_fiscal = 'S' then 'S/F' else '' end as sem_estoque_fiscal, p.estoque_fisico, ");
        sql.append("p.preco_v, p.imprime, p.referencia, ");

        //Preço da tabela de preço do representante
        sql.append(" case when (select B.VALOR_PROD from PROD_TAB_PRECO_REPRESENT B where B._id = "+String.valueOf(tabPreco)+" and b.id_prod = p._id ) > 0 then ");
        sql.append("      (select B.VALOR_PROD from PROD_TAB_PRECO_REPRESENT B where B._id = "+String.valueOf(tabPreco)+"       and b.id_prod = p._id ) ");

        sql.append(" when (select B.Percentual from PROD_TAB_PRECO_REPRESENT B where B._id = "+String.valueOf(tabPreco)+" and b.id_prod = p._id ) > 0 then");
        sql.append("      case when (select B.TIPO_PERCENTUAL from PROD_TAB_PRECO_REPRESENT B where B._id = "+String.valueOf(tabPreco)+" and b.id_prod = p._id ) = '+' then ");
        sql.append("          p.preco_v + ( (p.preco_v * (select B.Percentual from PROD_TAB_PRECO_REPRESENT B where B._id = "+String.valueOf(tabPreco)+" and b.id_prod = p._id ))/100) ");
        sql.append("      else  ");
        sql.append("          p.preco_v - ( (p.preco_v * (select B.Percentual from PROD_TAB_PRECO_REPRESENT B where B._id = "+String.valueOf(tabPreco)+" and b.id_prod = p._id ))/100) ");
        sql.append("      end");
        sql.append(" else");

        sql.append("   p.preco_v  ");
        sql.append(" end as preco_v ");
        sql.append(", p.nao_vender_fracionado, p.peso, p.promocao, p.datai_promo, p.dataf_promo, p.preco_promo, p.preco_v as preco_cadastro ");
        // COD_IMAGEM is a literal '' here, not the stored column, so the image set on each bean
        // comes from that literal.
        sql.append(",  '' as COD_IMAGEM " );
        sql.append(", p.desc_progressivo, p.multiplicador, p.e_carcaca ");
        sql.append("from produto p where 1=1 ");

        // These filters are the same as in getQtdProdutos, so that method's count with the same
        // arguments equals the rows this query returns before paging.
        if (!("".equals(descricao)) && (descricao != null)) {
            switch (tipoPesquisa) {
                case DESCRICAO:
                    sql.append(" and upper(trim(p.descricao)) like ? ");
                    args = new String[]{"%" + descricao.toUpperCase().trim() + "%"};
                    break;
                case CODIGO:
                    sql.append(" and p._id = ? ");
                    args = new String[]{descricao};
                    break;
                case REFERENCIA:
                    sql.append(" and upper(trim(p.referencia)) = ? ");
                    args = new String[]{descricao.toUpperCase().trim()};
                    break;
            }
        }

        if (idEmpresa > 0){
            sql.append(" and codigo_empresa = " + String.valueOf(idEmpresa) + " " );
        }
        // Paging depends on this fixed order; without it, the rows on a given page are not
        // guaranteed to stay the same between calls.
        sql.append("order by descricao ");
        if (pagina > -1) {
            // Pages hold 50 rows each: page 1 starts at 0, page 3 at 100. A pagina of -1 or less
            // applies no limit.
            int offSet = (pagina * 50) - 50;
            sql.append("limit " + String.valueOf(offSet) + ", 50");
        }

        Cursor dados = db.rawQuery(sql.toString(), args);
        // One Calendar serves every row. set(y, m, d) changes only the date fields, so each
        // promotion date keeps the time of day at which getInstance ran.
        Calendar calendario = Calendar.getInstance();
        boolean produtoPromocao;
        Date dtIni, dtFim, dataAtual;
        String[] arrayDtIni, arrayDtFim;
        int ano, mes, dia;

        // The promotion dates are cleared for each row, so a promoted row with a blank start or
        // end date is not on promotion.
        dtIni = new Date();
        dtFim = new Date();
        // The current moment is taken once, so every row is compared against the same instant.
        dataAtual = new Date();

        while (dados.moveToNext()){
            produtoPromocao = false;
            dtIni = null;
            dtFim = null;

            produtoBeanAux = new ProdutoBeanAux();
            produtoBeanAux.setIdProduto(dados.getInt(0));
            produtoBeanAux.setDescricao(dados.getString(1));
            produtoBeanAux.setUnidV(dados.getString(2));
            produtoBeanAux.setSemEstoqueFiscal(dados.getString(3));
            produtoBeanAux.setEstoqueFisico(dados.getDouble(4));
            // Index 8 is the price-table price. The raw preco_v at index 5 is not read by this
            // loop.
            produtoBeanAux.setPrecoV(dados.getFloat(8));
            produtoBeanAux.setImprime(dados.getString(6));
            produtoBeanAux.setReferencia(dados.getString(7));
            // Only the exact text "S" blocks fractional sale; null or any other value allows it.
            if ((dados.getString(9) != null) && ("S".equals(dados.getString(9)))) {
                produtoBeanAux.setNaoVenderFracionado(true);
            } else {
                produtoBeanAux.setNaoVenderFracionado(false);
            }
            produtoBeanAux.setPeso(dados.getDouble(10));

            //Promoção
            if ("S".equals(dados.getString(11))) {
                if ((dados.getString(12) != null) && (!"".equals(dados.getString(12)))) {
                    // The date text is split as "yyyy-MM-dd", and the month is lowered by 1
                    // because Calendar months start at 0, so a month part of 3 becomes 2. Text in
                    // any other layout throws from parseInt or from the array index, and that ends
                    // the whole listing.
                    arrayDtIni = dados.getString(12).split("-");

                    ano = Integer.parseInt(arrayDtIni[0]);
                    mes = Integer.parseInt(arrayDtIni[1]) - 1;
                    dia = Integer.parseInt(arrayDtIni[2]);

                    calendario.set(ano , mes, dia);
                    dtIni = calendario.getTime();
                }

                if ((dados.getString(13) != null) && (!"".equals(dados.getString(13)))) {
                    arrayDtFim = dados.getString(13).split("-");

                    ano = Integer.parseInt(arrayDtFim[0]);
                    mes = Integer.parseInt(arrayDtFim[1]) - 1;
                    dia = Integer.parseInt(arrayDtFim[2]);

                    calendario.set(ano , mes, dia);
                    dtFim = calendario.getTime();
                }

                // A product is on promotion when now lies strictly between the two dates in either
                // order, so a start later than the end still counts. It also counts when now
                // equals one of the dates to the millisecond.
                if ((dtIni != null) && (dtFim != null)) {
                    if (dataAtual.after(dtIni) && dataAtual.before(dtFim)) {
                        produtoPromocao = true;
                    } else if (dataAtual.before(dtIni) && dataAtual.after(dtFim)) {
                        produtoPromocao = true;
                    } else if (dataAtual.compareTo(dtIni) == 0) {
                        produtoPromocao = true;
                    } else if (dataAtual.compareTo(dtFim) == 0) {
                        produtoPromocao = true;
                    }

                    // The dates go on the bean only when both parse; with either one missing, the
                    // bean just gets promocao false.
                    produtoBeanAux.setPromocao(produtoPromocao);
                    produtoBeanAux.setDataiPromo(dtIni);
                    produtoBeanAux.setDatafPromo(dtFim);
                } else {
                    produtoBeanAux.setPromocao(false);
                }
            } else {
                produtoBeanAux.setPromocao(false);
            }
            // preco_promo is copied whether or not the promotion is active, so callers must check
            // the promotion flag before using it.
            produtoBeanAux.setPrecoPromo(dados.getFloat(14));
            produtoBeanAux.setPrecoCadastro(dados.getFloat(15));

            //Image Product
            String imageCode = dados.getString(16);

            produtoBeanAux.setImageProduto(imageCode);

            // Each of these three flags is true only for the exact text "S".
            produtoBeanAux.setDescProgressivo("S".equals(dados.getString(17)));
            produtoBeanAux.setMultiplicador(dados.getInt(18));
            produtoBeanAux.setCarcaca( "S".equals(dados.getString(19)));

            produtos.add(produtoBeanAux);
        }
        dados.close();

        return produtos;
    }

    /**
     * Atualiza os dados da sacola do produto.
     * @param produto Codigo Produto
     * @param qt_selecionado Valor QTD_SELECIONADO
     * @param tot_selecionado Valor Total Item Selecionado
     * @param preco_selecionado Preco Selecionado
     * @param descProgressivo Aplicou desconto Progressivo
     * @return true caso conseguiu atualizar ou false caso não localizou o produto.
     */
    public boolean updateTotais(int produto, double qt_selecionado, double tot_selecionado, double preco_selecionado, boolean descProgressivo){
        ContentValues values = new ContentValues();
        values.put("QTD_SELECIONADO", qt_selecionado);
        values.put("TOTAL_ITEM_SELECIONADO", tot_selecionado);
        values.put("PRECO_SELECIONADO", preco_selecionado);
        // desc_progressivo is stored as "S" or "N", the text the readers in this class compare
        // with "S".
        values.put("desc_progressivo", descProgressivo ? "S" : "N");

        // False means no product has that _id.
        return db.update("Produto", values, "_id = ?", new String[]{String.valueOf(produto)}) > 0;
    }

    /**
     * Atualiza a total do item selecionado
     * @param produto Codigo produto
     * @param valor Valor para atualizar
     * @return true caso conseguiu atualizar
     */
    public boolean updateTotalSelecionado(int produto, double valor) {
        ContentValues values = new ContentValues();
        values.put("TOTAL_ITEM_SELECIONADO", valor);

        // Only the total changes; quantity and price keep their values, and getTotalSelecionado
        // then sums this new total.
        return db.update("Produto", values, "_id = ?", new String[]{String.valueOf(produto)}) > 0;
    }

    /**
     * Apaga tabela de produto
     */
    public void ApagarTabela(){
        // Drops both structure and data; any later query or update on Produto throws until the
        // table exists again.
        db.execSQL("DROP table if exists Produto");
    }

    /**
     * Retorna produto com base no código.
     * @param id _id Produto
     * @return Produtos Objeto Produto
     */
    public Produtos getById(int id) {
        StringBuilder sql = new StringBuilder();
        // The setters below read these positions. Reordering or adding a column here shifts every
        // index after it.
        sql.append("Select _id, codbarra, codgrupo, codmarca, unid_c, unid_v, preco_c, preco_v,                           ");
        sql.append("trib, saldo, cst, imprime, contem, fornecedor, sub_grupo, tipo, percent_maximo_desconto,              ");
        sql.append("promocao, datai_promo, dataf_promo, preco_promo, descricao, grade, ligacao, nome_grupo,               ");
        sql.append("nome_marca, observacao, obs_item, estoque_fisico, aplicacao, referencia, nao_vender_fracionado, peso, ");
        sql.append("pcomissao, desc_progressivo, multiplicador, e_carcaca, obs_item_app_android                           ");
        sql.append("from Produto                                                                                   ");
        // The id is an int joined into the SQL text, so only digits can reach the query.
        sql.append("where _id = " + String.valueOf(id));

        Cursor dados = db.rawQuery(sql.toString(),null);
        // When no row has this id, an empty Produtos is returned rather than null.
        Produtos produto = new Produtos();
        Calendar calendario = Calendar.getInstance();
        GregorianCalendar calendarioGregoriano;
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
        int ano, mes, dia;
        String sData;

        if (dados.moveToFirst()){
            produto.setCodigo(dados.getInt(0));
            produto.setCodBarra(dados.getString(1));
            produto.setCodGrupo(dados.getInt(2));
            produto.setCodMarca(dados.getInt(3));
            produto.setUnid_c(dados.getString(4));
            produto.setUnid_v(dados.getString(5));
            produto.setPreco_c(dados.getFloat(6));
            produto.setPreco_v(dados.getFloat(7));
            produto.setTrib(dados.getString(8));
            produto.setSaldo(dados.getFloat(9));
            produto.setCst(dados.getString(10));
            produto.setImprime(dados.getString(11));
            produto.setContem(dados.getInt(12));
            produto.setFornecedor(dados.getInt(13));
            produto.setSub_Grupo(dados.getInt(14));
            produto.setTipo(dados.getString(15));
            produto.setPercent_max_desc(dados.getFloat(16));
            produto.setPromocao(dados.getString(17));
            produto.setEstoqueFisico(dados.getDouble(28));

            // Both branches read the same column, so an exception from the first getString is
            // raised again from the catch.
            try {
                produto.setAplicacao(dados.getString(29));
            } catch (Exception e) {
                produto.setAplicacao(dados.getString(29));
            }

            sData = dados.getString(18);
            // The text must be "yyyy-MM-dd". GregorianCalendar gets month - 1 because its months
            // start at 0, and the resulting date is midnight of that day.
            if ((!("".equals(sData))) && (sData != null) ) {
                String[] arrayData = sData.split("-");

                ano = Integer.parseInt(arrayData[0]);
                mes = Integer.parseInt(arrayData[1]);
                dia = Integer.parseInt(arrayData[2]);

                calendarioGregoriano = new GregorianCalendar(ano, mes - 1, dia);

                calendario.set(ano , mes, dia);
                produto.setDataiPromo(calendarioGregoriano.getTime());
            }

            // The end date is parsed the same way. A part that is not a number throws
            // NumberFormatException and ends the call.
            sData = dados.getString(19);
            if ((!("".equals(sData))) && (sData != null) ){
                String[] arrayData = sData.split("-");

                ano = Integer.parseInt(arrayData[0]);
                mes = Integer.parseInt(arrayData[1]);
                dia = Integer.parseInt(arrayData[2]);

                calendarioGregoriano = new GregorianCalendar(ano, mes - 1, dia);

                calendario.set(ano, mes, dia);
                produto.setDatafPromo(calendarioGregoriano.getTime());
            }
            produto.setPrecoPromo(dados.getDouble(20));
            produto.setDescricao(dados.getString(21));
            produto.setGrade(dados.getString(22));

            // The indices here do not follow the select order: 24 is nome_grupo and 25 is
            // nome_marca, as in the select list.
            produto.setObservacao(dados.getString(26));
            produto.setObs_item(dados.getString(27));
            produto.setNomeMarca(dados.getString(25));
            produto.setNomeGrupo(dados.getString(24));
            produto.setReferencia(dados.getString(30));

            if ((dados.getString(31) != null) && ("S".equals(dados.getString(31)))) {
                produto.setNaoVenderFracionado(true);
            } else {
                produto.setNaoVenderFracionado(false);
            }
            produto.setPeso(dados.getDouble(32));
            produto.setpComissao(dados.getFloat(33));
            produto.setDescProgressivo("S".equals(dados.getString(34)));
            produto.setMultiplicador(dados.getInt(35));
            produto.setCarcaca("S".equals(dados.getString(36)));
            // Index 37 exists only in this query; getAll's select list stops at index 36.
            produto.setObsItemAppAndroid(dados.getString(37));
        }
        dados.close();
        return produto;
    }

    /**
     * Retorna Todos os Produtos do Banco de Dados
     * @return List<Produtos> Lista de Produtos
     */
    public List<Produtos> getAll(){
        StringBuilder sql = new StringBuilder();
        // Same column layout as getById up to index 36, without obs_item_app_android.
        sql.append("Select _id, codbarra, codgrupo, codmarca, unid_c, unid_v, preco_c, preco_v,                                     ");
        sql.append("trib, saldo, cst, imprime, contem, fornecedor, sub_grupo, tipo, percent_maximo_desconto,                        ");
        sql.append("promocao, datai_promo, dataf_promo, preco_promo, descricao, grade, ligacao, nome_grupo,                         ");
        sql.append("nome_marca, observacao, obs_item, estoque_fisico, aplicacao, referencia, nao_vender_fracionado, peso, pComissao ");
        sql.append(",desc_progressivo, multiplicador, e_carcaca from Produto  order by _id                                   ");

        Cursor dados = db.rawQuery(sql.toString(),null);
        List<Produtos> produtos = new ArrayList<Produtos>();
        Calendar calendario = Calendar.getInstance();
        GregorianCalendar calendarioGregoriano;
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
        int ano, mes, dia;

        while (dados.moveToNext()){
            // The date parts are reset once per row, not once per date. An end-date part that
            // fails to parse therefore keeps the value parsed from the start date of the same row.
            ano = 0;
            mes = 0;
            dia = 0;

            Produtos produto = new Produtos();
            produto.setCodigo(dados.getInt(0));
            produto.setCodBarra(dados.getString(1));
            produto.setCodGrupo(dados.getInt(2));
            produto.setCodMarca(dados.getInt(3));
            produto.setUnid_c(dados.getString(4));
            produto.setUnid_v(dados.getString(5));
            produto.setPreco_c(dados.getFloat(6));
            produto.setPreco_v(dados.getFloat(7));
            produto.setTrib(dados.getString(8));
            produto.setSaldo(dados.getFloat(9));
            produto.setCst(dados.getString(10));
            produto.setImprime(dados.getString(11));
            produto.setContem(dados.getInt(12));
            produto.setFornecedor(dados.getInt(13));
            produto.setSub_Grupo(dados.getInt(14));
            produto.setTipo(dados.getString(15));
            produto.setPercent_max_desc(dados.getFloat(16));
            produto.setPromocao(dados.getString(17));
            produto.setEstoqueFisico(dados.getDouble(28));
            try {
                produto.setAplicacao(dados.getString(29));
            } catch (Exception e) {
                // Here a failed read stores an empty aplicacao instead of throwing.
                produto.setAplicacao("");
            }

            String sData = dados.getString(18);
            // This branch reads the text as "yyyy-MM-dd", the layout insert stores. A null or
            // empty value leaves the date unset.
            if ((sData != null) && !("".equals(sData))) {
                // Each part is parsed on its own, and a failure leaves that part at its earlier
                // value. A month still at 0 becomes -1 below, which GregorianCalendar's default
                // lenient mode rolls back to December of the year before.
                try {
                    dia = Integer.parseInt(sData.split("-")[2]);
                } catch (Exception ex) {
                }

                try {
                    mes = Integer.parseInt(sData.split("-")[1]);
                } catch (Exception ex) {
                }

                try {
                    ano = Integer.parseInt(sData.split("-")[0]);
                } catch (Exception ex) {
                }
                calendarioGregoriano = new GregorianCalendar(ano, mes - 1, dia);

                calendario.set(Calendar.YEAR, ano);
                calendario.set(Calendar.MONTH, mes);
                calendario.set(Calendar.DAY_OF_MONTH, dia);
                produto.setDataiPromo(calendarioGregoriano.getTime());
            }

            sData = dados.getString(19);
            if ((sData != null) && !("".equals(sData))) {
                try {
                    dia = Integer.parseInt(sData.split("-")[2]);
                } catch (Exception ex) {
                }

                try {
                    mes = Integer.parseInt(sData.split("-")[1]);
                } catch (Exception ex) {
                }

                try {
                    ano = Integer.parseInt(sData.split("-")[0]);
                } catch (Exception ex) {
                }

                calendario.set(Calendar.YEAR, ano);
                calendario.set(Calendar.MONTH, mes);
                calendario.set(Calendar.DAY_OF_MONTH, dia);

                calendarioGregoriano = new GregorianCalendar(ano, mes - 1, dia);
                produto.setDatafPromo(calendarioGregoriano.getTime());
            }
            produto.setPrecoPromo(dados.getDouble(20));
            produto.setDescricao(dados.getString(21));
            produto.setGrade(dados.getString(22));

            produto.setObservacao(dados.getString(26));
            produto.setObs_item(dados.getString(27));
            produto.setNomeMarca(dados.getString(25));
            produto.setNomeGrupo(dados.getString(24));
            produto.setReferencia(dados.getString(30));

            if ((dados.getString(31) != null) && ("S".equals(dados.getString(31)))) {
                produto.setNaoVenderFracionado(true);
            } else {
                produto.setNaoVenderFracionado(false);
            }
            produto.setPeso(dados.getDouble(32));
            produto.setpComissao(dados.getFloat(33));
            produto.setDescProgressivo("S".equals(dados.getString(34)));
            produto.setMultiplicador(dados.getInt(35));
            produto.setCarcaca("S".equals(dados.getString(36)));

            produtos.add(produto);
        }
        dados.close();

        return produtos;
    }

    /**
     * Lists every product as its code and description, put into ClienteResumido beans and ordered
     * by description.
     */
    public List<ClienteResumido> getAllResumido( ){
        StringBuilder sql = new StringBuilder();
        sql.append("Select _id, descricao                   ");
        sql.append("from Produto  order by descricao ");

        Cursor dados = db.rawQuery(sql.toString(),null);
        List<ClienteResumido> produtos = new ArrayList<ClienteResumido>();

        while (dados.moveToNext()){
            ClienteResumido clienteResumido = new ClienteResumido();
            clienteResumido.setCodigo(dados.getInt(0));
            clienteResumido.setNome(dados.getString(1));
            produtos.add(clienteResumido);
        }

        return produtos;
    }

    /**
     * Zera a quantidade e total e observação dos produtos selecionados
     */
    public void zerarQtdProduto(){
        // Rows whose QTD_SELECIONADO is NULL do not satisfy <> 0 and keep their values; obs_item
        // is cleared only on rows that have a nonzero quantity.
        db.execSQL("Update produto set QTD_SELECIONADO = 0, TOTAL_ITEM_SELECIONADO = 0, obs_item = '' where QTD_SELECIONADO <> 0");
    }

    /**
     * Retorna os produtos com quantidade selecionada maior que zero
     * @return Lista de produtos selecionados
     */
    public List<ProdutosSelecionados> getProdutosSelecionados(){
        List<ProdutosSelecionados> lista = new ArrayList<ProdutosSelecionados>();

        StringBuilder sql = new StringBuilder();
        sql.append("Select _id, descricao, QTD_SELECIONADO, TOTAL_ITEM_SELECIONADO, PRECO_SELECIONADO, obs_item, ");
        sql.append(" preco_v, peso, pcomissao, desc_progressivo, multiplicador, e_carcaca                        ");
        sql.append("from Produto                                                                          ");
        // Only positive quantities are listed; NULL and negative quantities stay out.
        sql.append("where QTD_SELECIONADO > 0                                                                    ");

        Cursor dados = db.rawQuery(sql.toString(),null);

        while (dados.moveToNext()){
            ProdutosSelecionados produto = new ProdutosSelecionados();
            produto.setId(dados.getInt(0));
            produto.setDescricao(dados.getString(1));
            produto.setQtd_selecionado(dados.getDouble(2));
            produto.setTotalSelecionado(dados.getDouble(3));
            // Index 4 is the price picked for the bag; preco_v at index 6 becomes preco_original.
            produto.setPreco(dados.getDouble(4));
            produto.setObsItem(dados.getString(5));
            produto.setPreco_original(dados.getDouble(6));
            produto.setPeso(dados.getDouble(7));
            produto.setPcomissao(dados.getFloat(8));
            produto.setDescontoProgressivo("S".equals(dados.getString(9)));
            produto.setMultiplicador(dados.getInt(10));
            produto.setCarcaca("S".equals(dados.getString(11)));

            lista.add(produto);
        }
        return lista;
    }

    /**
     * Retorna um cursor com base na SQL informada
     * @param sql SQL de Pesquisa
     * @param tabPreco Tabela de preço (não utilizada)
     * @return Cursor
     */
    public Cursor getProdutosByCursor(String sql, int tabPreco){
        // The caller owns the returned cursor and must close it. The query runs exactly as given,
        // and tabPreco plays no part.
        Cursor cursor = db.rawQuery(sql, null);

        return cursor;
    }

    /**
     * Filtra produtos de acordo com o filtro de pesquisa informado.
     * @param pesquisa Filtro de pesquisa
     * @param filterProdTab verifica se deve considerar produtos da tabela de preço
     * @param idEmpresa Id Empresa .: filtra por empresa do produto.
     * @param tabPreco Tabela Preco
     * @param ramoAtividade C = pesquisa primeiro por referência
     * @return List<ProdutosSelecionados> List produtos
     */
    public List<ProdutosSelecionados> Filter(String pesquisa, boolean filterProdTab, int idEmpresa, int tabPreco, String ramoAtividade) {
        StringBuilder sqlDefault = new StringBuilder();
        StringBuilder sql = new StringBuilder();
        int iCodProd = 0;

        //Analisa se pesquisa informado é codigo produto - se ocorrer erro, continua verificação
        try {
            // Non-numeric text, empty text included, leaves iCodProd at 0, which turns off the
            // code search below.
            iCodProd = Integer.parseInt(pesquisa.trim());
        } catch (Exception ex) {
        }

        // ConverteFilter and getListaProdutos read these columns by position. 3 is the price, 7 to
        // 10 are the promotion flag, dates and price, 14 is the raw price, 18 is a count of
        // progressive-discount rows, 21 is preco_c and 23 is estoque_fisico.
        sql.append("select p._id, p.descricao as descricao, p.unid_v as unid_v, ");

        // With tabPreco 0 or less, column 3 is the raw preco_v, the same value as preco_cadastro
        // at 14.
        if (tabPreco > 0) {
            //Preço da tabela de preço do representante
            sql.append(" case when (select B.VALOR_PROD from PROD_TAB_PRECO_REPRESENT B where B._id = ");
            sql.append(String.valueOf(tabPreco));
            sql.append(" and b.id_prod = p._id ) > 0 then ");
            sql.append("   (select B.VALOR_PROD from PROD_TAB_PRECO_REPRESENT B where B._id = ");
            sql.append(String.valueOf(tabPreco));
            sql.append(" and b.id_prod = p._id ) ");

            sql.append(" when (select B.Percentual from PROD_TAB_PRECO_REPRESENT B where B._id = ");
            sql.append(String.valueOf(tabPreco));
            sql.append(" and b.id_prod = p._id ) > 0 then");
            sql.append("   case when (select B.TIPO_PERCENTUAL from PROD_TAB_PRECO_REPRESENT B where B._id = ");
            sql.append(String.valueOf(tabPreco));
            sql.append(" and b.id_prod = p._id ) = '+' then ");
            // Same price rule as in getProdutos: a fixed table value, else a percentage up or down
            // from preco_v, else preco_v.
            sql.append("      p.preco_v + ( (p.preco_v * (select B.Percentual from PROD_TAB_PRECO_REPRESENT B where B._id = ");
            sql.append(tabPreco);
            sql.append(" and b.id_prod = p._id ))/100) ");
            sql.append("   else  ");
            sql.append("      p.preco_v - ( (p.preco_v * (select B.Percentual from PROD_TAB_PRECO_REPRESENT B where B._id = ");
            sql.append(tabPreco);
            sql.append(" and b.id_prod = p._id ))/100) ");
            sql.append("   end");
            sql.append(" else");
            sql.append("   p.preco_v  ");
            sql.append(" end as preco_v, ");

        } else {
            sql.append("p.preco_v as preco_v, ");
        }

        sql.append(" case when p.sem_estoque_fiscal = 'S' then 'S/F' else '' end as sem_estoque_fiscal, ");
        sql.append(" p.QTD_SELECIONADO, p.PERCENT_MAXIMO_DESCONTO, ");
        sql.append("p.promocao, p.datai_promo, p.dataf_promo, p.preco_promo, p.grade, p.ligacao, p.aplicacao, p.preco_v as preco_cadastro, p.imprime, p.referencia, p.nao_vender_fracionado, ");
        // desc_progressivo here counts the product's desconto_progressivo rows instead of reading
        // its stored S/N column; any count above 0 later means true.
        sql.append("(select count(*) from desconto_progressivo where id_produto = p._id) as desc_progressivo, p.multiplicador, p.contem, p.preco_c, p.e_carcaca, p.estoque_fisico  ");
        sql.append(" from produto p ");
        sql.append("where p._id is not null ");

        //Analisa se Necessário filtrar também pela tabela.
        if (filterProdTab && (tabPreco > 0 )) {
            sql.append("and p._id in (select id_prod from PROD_TAB_PRECO_REPRESENT where _id = ");
            sql.append(tabPreco);
            sql.append(") ");
        }

        if (idEmpresa > 0) {
            sql.append(" and p.codigo_empresa = ").append(idEmpresa);
        }

        // Only an exactly empty search hides products whose imprime is 'N'. A NULL imprime counts
        // as 'S', and a search of only spaces does not reach this filter.
        if ("".equals(pesquisa)) {
            sql.append(" and coalesce(p.imprime,'S') <> 'N' ");
        }

        // sqlDefault keeps the shared select and filters so that each search stage below can
        // restart from it.
        sqlDefault.append(sql.toString());

        Cursor dados;

        //Ramo de atividade C: pesquisa primeiro pela referência
        // e traz registros em ordem da referencia.
        if ("C".equals(ramoAtividade)) {
            sql.delete(0, sql.length());
            sql.append(sqlDefault.toString());
            sql.append(" and upper(trim(referencia)) like ? order by p.referencia ");

            // referencia is matched from its start: "ab" becomes "AB%". With an empty search, "%"
            // matches every non-null referencia.
            dados = db.rawQuery(sql.toString(), new String[]{pesquisa.toUpperCase().trim() + "%"});

            // getCount runs the query. On an empty result the cursor is closed and the search
            // falls through to the description stage.
            if (dados.getCount() > 0) {
                // ConverteFilter closes the cursor after reading it.
                return ConverteFilter(dados, tabPreco);
            }
            dados.close();
        } else if (iCodProd > 0) {
            //é codigo???
            sql.append(" and p._id = ").append(iCodProd);

            // A count on _id alone checks first whether the product exists. The full query then
            // still applies the company, price-table and imprime filters, so it can return an
            // empty list without ever trying the description search.
            dados = db.rawQuery("select count(*) as qtd from produto where _id = " + iCodProd, null);

            //Existe código???
            if (dados.moveToFirst() && dados.getInt(0) > 0) {
                dados.close();
                dados = db.rawQuery(sql.toString(), null);

                return ConverteFilter(dados, tabPreco);
            }
            dados.close();
        }

        //Não localizou nada, pesquisar por descrição.
        sql.delete(0, sql.length());
        sql.append(sqlDefault.toString());
        sql.append(" and upper(trim(descricao)) like ?");
        sql.append(" order by p.descricao ");

        dados = db.rawQuery(sql.toString(), new String[]{"%" + pesquisa.toUpperCase().trim() + "%"});
        if (dados.getCount() > 0) {
            return ConverteFilter(dados, tabPreco);
        }
        dados.close();

        // A new empty list, never null, when no stage finds a row.
        return new ArrayList<ProdutosSelecionados>();
    }

    /**
     * Converte objeto cursor em Lista de Obj ProdutosSelecionados
     * @param dados Cursor
     * @param tabPreco Id Tabela de preço
     * @return Lista de Por. ProdutosSelecionados
     */
    private List<ProdutosSelecionados> ConverteFilter(Cursor dados, int tabPreco){
        // Converts a cursor with Filter's column layout into beans, with the promotion decided row
        // by row.
        List<ProdutosSelecionados> lista = new ArrayList<ProdutosSelecionados>();

        Calendar calendario = Calendar.getInstance();
        // The current time is read once per call. The same Calendar is then reused to build each
        // promotion date, so those dates keep this time of day.
        Date dataAtual = calendario.getTime();
        // The promotion dates are cleared for each row, so a promoted row with a blank date is
        // not on promotion.
        Date dtIni = null, dtFim = null;
        String[] arrayDtIni,arrayDtFim;

        SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd");
        while (dados.moveToNext()) {
            //verificar se é promoção
            ProdutosSelecionados produto = new ProdutosSelecionados();
            produto.setDescricao(dados.getString(1));
            produto.setId(dados.getInt(0));

            boolean produtoPromocao = false;
            dtIni = null;
            dtFim = null;

            // Same promotion rule as getProdutos: flag "S" and both dates present, with now
            // strictly between the dates in either order or equal to one of them to the
            // millisecond.
            if ("S".equals(dados.getString(7))) {
                if ((dados.getString(8) != null) && (!"".equals(dados.getString(8)))) {
                    arrayDtIni = dados.getString(8).split("-");

                    int ano = Integer.parseInt(arrayDtIni[0]);
                    int mes = Integer.parseInt(arrayDtIni[1]) -1;
                    int dia = Integer.parseInt(arrayDtIni[2]);

                    calendario.set(ano , mes, dia);
                    dtIni = calendario.getTime();
                }
                if ((dados.getString(9) != null) && (!"".equals(dados.getString(9)))){
                    arrayDtFim = dados.getString(9).split("-");

                    int ano = Integer.parseInt(arrayDtFim[0]);
                    int mes = Integer.parseInt(arrayDtFim[1]) -1;
                    int dia = Integer.parseInt(arrayDtFim[2]);

                    calendario.set(ano, mes, dia);
                    dtFim = calendario.getTime();
                }

                if ((dtIni != null) && (dtFim != null) ) {
                    if (dataAtual.after(dtIni) && dataAtual.before(dtFim)) {
                        produtoPromocao = true;
                    } else if (dataAtual.before(dtIni) && dataAtual.after(dtFim)) {
                        produtoPromocao = true;
                    } else if (dataAtual.compareTo(dtIni) == 0) {
                        produtoPromocao = true;
                    } else if (dataAtual.compareTo(dtFim) == 0) {
                        produtoPromocao = true;
                    }
                }
            }

            // The price is the promotion price when the promotion is active. Otherwise it is the
            // table price at column 3 when a price table is given, else the raw price at 14. With
            // tabPreco 0 both columns hold preco_v, so the two branches agree.
            if (produtoPromocao) {
                produto.setPreco(dados.getDouble(10));
            } else {
                if (tabPreco > 0) {
                    produto.setPreco(dados.getDouble(3));
                } else {
                    produto.setPreco(dados.getDouble(14));
                }
            }

            // preco_original always keeps column 3, even while the promotion price is in use.
            produto.setPreco_original(dados.getDouble(3));
            produto.setUnidade(dados.getString(2));
            produto.setQtd_selecionado(dados.getDouble(5));
            produto.setPercentMaxDesc(dados.getDouble(6));
            produto.setPromocao(produtoPromocao);
            produto.setGrade(dados.getString(11));

            produto.setAplicacao(dados.getString(13));
            produto.setPrecoCadastro(dados.getFloat(14));
            produto.setImprime(dados.getString(15));
            produto.setReferencia(dados.getString(16));

            // The dates are parsed again through Util.strToDate whenever present, even for
            // products whose promotion flag is not "S".
            if ( (!("".equals(dados.getString(8)))) && (dados.getString(8) != null ) ) {
                produto.setDataiPromo(Util.strToDate(dados.getString(8)));
            }
            if ( (!("".equals(dados.getString(9)))) && (dados.getString(9) != null ) ) {
                produto.setDatafPromo(Util.strToDate(dados.getString(9)));
            }
            produto.setPrecoPromo(dados.getFloat(10));

            if ((dados.getString(17) != null) && ("S".equals(dados.getString(17)))) {
                produto.setNaoVenderFracionado(true);
            } else {
                produto.setNaoVenderFracionado(false);
            }

            // In Filter's query, column 18 is a row count, so any count above 0 marks progressive
            // discount.
            produto.setDescontoProgressivo( (dados.getInt(18) > 0) );
            produto.setMultiplicador(dados.getInt(19));
            produto.setContem(dados.getInt(20));

            // preco_c is read with its decimals, so cents are kept.
            produto.setPrecoCusto(dados.getFloat(21));
            produto.setCarcaca("S".equals(dados.getString(22)));
            produto.setEstoque(dados.getDouble(23));

            lista.add(produto);
        }
        dados.close();

        return lista;
    }

    /**
     * Retorna List<ProdutosSelecionados> Lista de Produtos Selecionados do Produto
     * @param sql SQL de pesquisa
     * @param tabPreco Tabela de preço
     * @return Lista de produtos
     */
    public List<ProdutosSelecionados> getListaProdutos(String sql, int tabPreco){
        List<ProdutosSelecionados> lista = new ArrayList<ProdutosSelecionados>();
        ProdTabPrecoDAO prodTabPrecoDAO = new ProdTabPrecoDAO(contexto, db);

        Cursor dados = null;

        try {
            // The caller's SQL must return Filter's column layout for positions 0 to 19. Extra
            // columns are ignored, and a missing one makes its getter throw.
            dados = db.rawQuery(sql, null);

            Calendar calendario = Calendar.getInstance();
            Date dataAtual = calendario.getTime();
            Date dtIni = null, dtFim = null;
            SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd");
            String[] arrayDtIni;
            String[] arrayDtFim;

            while (dados.moveToNext()) {
                //verificar se é promoção
                ProdutosSelecionados produto = new ProdutosSelecionados();
                produto.setDescricao(dados.getString(1));
                produto.setId(dados.getInt(0));

                boolean produtoPromocao = false;
                dtIni = null;
                dtFim = null;

                // Same promotion rule and the same per-row reset of the dates as in
                // ConverteFilter.
                if ("S".equals(dados.getString(7))) {
                    if ((dados.getString(8) != null) && (!"".equals(dados.getString(8)))) {
                        arrayDtIni = dados.getString(8).split("-");
                        int ano = Integer.parseInt(arrayDtIni[0]);
                        int mes = Integer.parseInt(arrayDtIni[1]) -1;
                        int dia = Integer.parseInt(arrayDtIni[2]);

                        calendario.set(ano , mes, dia);
                        dtIni = calendario.getTime();
                    }
                    if ((dados.getString(9) != null) && (!"".equals(dados.getString(9)))){
                        arrayDtFim = dados.getString(9).split("-");
                        int ano = Integer.parseInt(arrayDtFim[0]);
                        int mes = Integer.parseInt(arrayDtFim[1]) -1;
                        int dia = Integer.parseInt(arrayDtFim[2]);

                        calendario.set(ano, mes, dia);
                        dtFim = calendario.getTime();
                    }

                    if ((dtIni != null) && (dtFim != null) ) {
                        if (dataAtual.after(dtIni) && dataAtual.before(dtFim)) {
                            produtoPromocao = true;
                        } else if (dataAtual.before(dtIni) && dataAtual.after(dtFim)) {
                            produtoPromocao = true;
                        } else if (dataAtual.compareTo(dtIni) == 0) {
                            produtoPromocao = true;
                        } else if (dataAtual.compareTo(dtFim) == 0) {
                            produtoPromocao = true;
                        }
                    }
                }

                // Same price choice as in ConverteFilter: promotion price, else column 3 with a
                // price table, else column 14.
                if (produtoPromocao) {
                    produto.setPreco(dados.getDouble(10));
                } else {
                    if (tabPreco > 0) {
                        produto.setPreco(dados.getDouble(3));
                    } else {
                        produto.setPreco(dados.getDouble(14));
                    }
                }

                produto.setPreco_original(dados.getDouble(3));
                produto.setUnidade(dados.getString(2));
                produto.setQtd_selecionado(dados.getDouble(5));
                produto.setPercentMaxDesc(dados.getDouble(6));
                produto.setPromocao(produtoPromocao);
                produto.setGrade(dados.getString(11));

                produto.setAplicacao(dados.getString(13));
                produto.setPrecoCadastro(dados.getFloat(14));
                produto.setImprime(dados.getString(15));

                produto.setReferencia(dados.getString(16));

                if ( (!("".equals(dados.getString(8)))) && (dados.getString(8) != null ) ) {
                    produto.setDataiPromo(Util.strToDate(dados.getString(8)));
                }
                if ( (!("".equals(dados.getString(9)))) && (dados.getString(9) != null ) ) {
                    produto.setDatafPromo(Util.strToDate(dados.getString(9)));
                }
                produto.setPrecoPromo(dados.getFloat(10));

                if ((dados.getString(17) != null) && ("S".equals(dados.getString(17)))) {
                    produto.setNaoVenderFracionado(true);
                } else {
                    produto.setNaoVenderFracionado(false);
                }

                produto.setDescontoProgressivo( (dados.getInt(18) > 0) );
                // Unlike ConverteFilter, columns 20 to 23 (contem, preco_c, e_carcaca,
                // estoque_fisico) are not copied, so the caller's SQL need not supply them.
                produto.setMultiplicador(dados.getInt(19));

                lista.add(produto);
            }
        } finally {
            // The finally closes the cursor even when a row fails to parse. If rawQuery itself
            // throws, dados stays null, hence the null check.
            if (dados != null)
                dados.close();
        }

        return lista;
    }

    /**
     * Lists products whose quantity, with NULL read as 0, is above zero; each bean carries only
     * the id, description, quantity and total.
     */
    public List<ProdutosSelecionados> getListaProdutosSelecionados(){
        List<ProdutosSelecionados> lista = new ArrayList<ProdutosSelecionados>();
        ProdTabPrecoDAO prodTabPrecoDAO = new ProdTabPrecoDAO(contexto, db);

        Cursor dados = null;

        try {
            StringBuffer sql = new StringBuffer();
            sql.append("Select p._id, p.descricao, p.qtd_selecionado, p.total_item_selecionado from produto p where coalesce(p.qtd_selecionado,0) > 0 ");
            dados = db.rawQuery(sql.toString(), null);

            while (dados.moveToNext()) {
                ProdutosSelecionados produto = new ProdutosSelecionados();
                produto.setId(dados.getInt(0));
                produto.setDescricao(dados.getString(1));
                produto.setQtd_selecionado(dados.getDouble(2));
                produto.setTotalSelecionado(dados.getDouble(3));

                lista.add(produto);
            }

        } finally {
            dados.close();
        }

        return lista;
    }

    /**
     * Insert na tabela
     * @param produto Produto a inserir
     * @return true se inseriu o produto
     */
    public boolean insert(Produtos produto){
        ContentValues values = new ContentValues();
        // The product's code becomes _id, the key that every lookup and update in this class
        // matches on.
        values.put("_id", produto.getCodigo());
        values.put("DESCRICAO", produto.getDescricao());
        values.put("CODBARRA", produto.getCodBarra());
        values.put("CODGRUPO", produto.getCodGrupo());
        values.put("CODMARCA", produto.getCodMarca());
        values.put("UNID_C", produto.getUnid_c());
        values.put("UNID_V", produto.getUnid_v());
        values.put("PRECO_C", produto.getPreco_c());
        values.put("PRECO_V", produto.getPreco_v());
        values.put("TRIB", produto.getTrib());
        values.put("SALDO", produto.getSaldo());
        values.put("CST", produto.getCst());
        values.put("IMPRIME", produto.getImprime());
        values.put("CONTEM", produto.getContem());
        values.put("FORNECEDOR", produto.getFornecedor());
        values.put("SUB_GRUPO", produto.getSub_Grupo());
        values.put("TIPO", produto.getTipo());

        values.put("obs_item_app_android", produto.getObsItemAppAndroid());

        values.put("PERCENT_MAXIMO_DESCONTO", (double) produto.getPercent_max_desc());
        values.put("PROMOCAO", produto.getPromocao());

        values.put("PCOMISSAO", produto.getpComissao());
        // Booleans are written as "S" or "N", the text the readers here compare with "S".
        values.put("E_CARCACA", produto.isCarcaca() ? "S" : "N");

        if (produto.isDescProgressivo()) {
            values.put("DESC_PROGRESSIVO", "S");
        } else {
            values.put("DESC_PROGRESSIVO", "N");
        }

        if (produto.isNaoVenderFracionado()) {
            values.put("NAO_VENDER_FRACIONADO", "S");
        } else {
            values.put("NAO_VENDER_FRACIONADO", "N");
        }

        // A null referencia is not equal to "", so it is written as null here.
        if(!"".equals(produto.getReferencia())){
            values.put("REFERENCIA", produto.getReferencia());
        }else{
            values.put("REFERENCIA", "");
        }

        // If getAplicacao throws, an empty aplicacao is stored instead.
        try {
            values.put("APLICACAO",produto.getAplicacao());
        } catch (Exception e) {
            values.put("APLICACAO", "");
        }

        // This layout is the one the date parsers here split on "-", and the one getProdPromocao
        // compares as text.
        SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd");

        // format throws on a null date, so the column is left out of the insert. Readers then
        // treat the product as having no promotion date.
        try {
            values.put("DATAI_PROMO", formato.format(produto.getDataiPromo()));
        } catch (Exception ex) {
        }

        try {
            values.put("DATAF_PROMO", formato.format(produto.getDatafPromo()));
        } catch (Exception ex) {
        }

        values.put("PRECO_PROMO", produto.getPrecoPromo());
        values.put("GRADE", produto.getGrade());
        values.put("LIGACAO", produto.getLigacao());
        values.put("NOME_GRUPO", produto.getNomeGrupo());
        values.put("NOME_MARCA", produto.getNomeMarca());
        values.put("OBSERVACAO", produto.getObservacao());

        values.put("CODIGO_EMPRESA", produto.getCodigo_empresa());
        values.put("ESTOQUE_FISICO", produto.getEstoqueFisico());
        values.put("PESO", produto.getPeso());
        values.put("MULTIPLICADOR", produto.getMultiplicador());
        values.put("VALIDADE", produto.getValidade());

        long retorno = 0;
        try {
            // insertOrThrow raises SQLiteException instead of returning -1. The catch keeps the
            // message and leaves retorno at 0, so the method returns false.
            retorno = db.insertOrThrow(TABLE_NAME, null, values);
        } catch (SQLiteException ex) {
            error = ex.getMessage();
        }

        // -1 is the failure value of the insert call.
        if (retorno == -1) {
            error = "Erro ao Cadastrar Produto";
        }
        // True only for a positive row id.
        return retorno > 0;
    }

    /**
     * Executa a consulta de _id e ligacao dos produtos, sem retornar o resultado.
     */
    public void getProdutos(){
        // Runs the query and closes the cursor. Nothing is returned or read.
        Cursor cursor = db.rawQuery("select _id, ligacao from Produto", null);
        cursor.close();
    }

    /**
     * Apaga todos os registros da tabela, mantendo sua estrutura.
     */
    public void deleteAll(){
        // A null where clause removes every row while keeping the table and its indexes.
        db.delete(TABLE_NAME,null,null);
    }

    /**
     * Apaga completamente a tabela
     */
    public void excluirTabela(){
        // Same effect as ApagarTabela; SQLite matches table names without regard to case.
        db.execSQL("Drop table if exists produto");
    }

    /**
     * Retorna mensagens de erro da Classe
     * @return String Descrição Erro
     */
    public String getError() {
        return error;
    }

    /**
     * Seta mensagens de erro na classe
     * @param error Descrição Erro
     */
    public void setError(String error) {
        this.error = error;
    }

    /**
     * Retorna objeto contendo uma lista de Produtos em promoção
     * @param descProd Descricao Produto
     * @param codProd Id Produto
     * @return List<ProdPromocao> lista de ProdPromoção
     */
    public List<ProdPromocao> getProdPromocao( String descProd, int codProd){
        // Today's date as "yyyy-MM-dd" text sorts in the same order as the date itself, so plain
        // text comparison with the stored promotion dates works.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        List<ProdPromocao> produtosList = new ArrayList<ProdPromocao>();
        ProdPromocao prodPromocao;
        String[] args = null;

        StringBuffer sql = new StringBuffer();
        // The promotion price is rounded to two places, so 9.456 becomes 9.46.
        sql.append("select p._id, p.DESCRICAO, cast( round(p.PRECO_PROMO,2) as float(9,2)) as preco_promo,                                       ");
        sql.append("p.DATAF_PROMO, p.PRECO_V,                                                                                                    ");

        sql.append("COD_IMAGEM                                                                                                                   ");
        sql.append("from produto p where p.PROMOCAO = 'S'                                                                                        ");
        // Both ends are inclusive, so a promotion that starts or ends today is listed. A row with
        // a NULL date fails the comparison and is left out.
        sql.append("and '" + dateFormat.format(new Date()) + "' >= p.DATAI_PROMO                                                                     ");
        sql.append("and '" + dateFormat.format(new Date()) + "' <= p.DATAF_PROMO                                                                     ");
        if ( (!"".equals(descProd)) && (descProd != null) ) {
            // Unlike the other searches, the text is not upper-cased; SQLite's LIKE already
            // ignores case for ASCII letters.
            sql.append("and p.descricao like ? ");
            args = new String[]{"%" + descProd.trim() + "%"};
        }
        if (codProd > 0) {
            // When both filters are given, a row must match both.
            sql.append("and p._id = " + String.valueOf(codProd) + " ");
        }
        sql.append("order by p.DESCRICAO ");

        Cursor dados = db.rawQuery(sql.toString(), args);

        while (dados.moveToNext()){
            prodPromocao = new ProdPromocao();
            prodPromocao.setId(dados.getInt(0));
            prodPromocao.setDescricao(dados.getString(1));
            prodPromocao.setPrecoPromocao(dados.getFloat(2));
            prodPromocao.setDataFPromocao(Util.strToDate(dados.getString(3)));
            prodPromocao.setPrecoVenda(dados.getFloat(4));

            prodPromocao.setImgBase64(dados.getString(5));

            String imageCode = prodPromocao.getImgBase64();
            // The stored text is decoded as Base64 image bytes into a Bitmap. decodeByteArray
            // returns null for bytes it cannot read, and text that is not valid Base64 throws
            // IllegalArgumentException.
            if ((!"".equals(imageCode)) && (imageCode != null)){
                byte[] decodedString = Base64.decode(imageCode, Base64.DEFAULT);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                prodPromocao.setBitmap(decodedByte);

            }

            produtosList.add(prodPromocao);
        }
        dados.close();

        return produtosList;
    }

    /**
     * Atualiza dados de produto selecionado
     * @param qtd Quantidade selecionada
     * @param totItem Total do item
     * @param preco Preço selecionado
     * @param idProd Id do Produto
     */
    public void updateDadosProdSelecionado(double qtd, double totItem, double preco, int idProd){
        ContentValues values = new ContentValues();
        values.put("QTD_SELECIONADO", qtd);
        values.put("TOTAL_ITEM_SELECIONADO", totItem);
        values.put("PRECO_SELECIONADO",preco);
        values.put("PRECO_SELECIONADO",preco);

        // Unlike updateTotais, desc_progressivo is left unchanged, and nothing reports whether a
        // row matched.
        db.update("produto", values, "_id = ?", new String[] {String.valueOf(idProd)});
    }

    /**
     * Retorna o total dos Produtos que estão na sacola de compras
     * @return total de produtos em sacola
     */
    public double getTotalSelecionado(){
        double dblResult = 0;
        String sql;

        // Rows without a positive total are skipped. When no row qualifies, SUM returns NULL,
        // which getDouble reads as 0.
        sql = "Select Sum(TOTAL_ITEM_SELECIONADO) As total from produto where TOTAL_ITEM_SELECIONADO > 0 ";

        // Any exception yields 0, so a failed query looks the same as an empty bag.
        try {
            Cursor dados = db.rawQuery(sql, null);
            if (dados.moveToFirst()){
                dblResult = dados.getDouble(0);
                dados.close();
            } else {
                dados.close();
            }
        } catch (Exception ex) {
        }
        return dblResult;
    }

    /**
     * Pesquisa de produto por referência.
     * @param referencia Referencia para localizar o produto
     * @return código do produto, ou 0 quando não encontrado
     */
    public int getByReferencia(String referencia){
        int idProducuto = 0;

        // The match is exact, ignoring case and outer spaces; referencia must not be null. With
        // several matches, the first row returned wins, in no fixed order.
        Cursor dados = db.rawQuery("Select _id from produto where upper(trim(referencia)) = ? ", new String[]{referencia.trim().toUpperCase()});
        if (dados.moveToFirst()){
            idProducuto = dados.getInt(0);
        }
        dados.close();
        // 0 when no product has this referencia.
        return idProducuto;
    }
}
