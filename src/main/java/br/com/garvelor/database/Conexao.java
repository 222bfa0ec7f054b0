/*
 * Builds and rebuilds the app's local SQLite schema as an Android SQLiteOpenHelper. A new database
 * gets every table from criarTabelas, plus a description index on PRODUTO. A version change runs a
 * single transaction. It drops the tables listed in excluirTabelas, recreates them empty and adds
 * late columns to two kept tables. It then calls Util backup and restore helpers around a drop and
 * recreate of PEDIDO, ITENS_PEDIDO, USUARIO, CONFIG_GERAL and LiberaDispositivo, each paired with
 * a BKP twin table. Every CREATE TABLE uses IF NOT EXISTS, so criarTabelas can run more than once;
 * some creators log or swallow their errors, while others let the error stop the caller.
 */
package br.com.garvelor.database;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import br.com.ellemex.DAO.ControleVersaoDAO;
import br.com.garvelor.bean.ControleVersaoBanco;
import br.com.garvelor.bean.ControleVersaoItem;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.R;

/**
 * Android calls onCreate when the database file has no schema yet, and onUpgrade when the version
 * given to the constructor is higher than the one stored in the file. Both run inside the
 * getWritableDatabase or getReadableDatabase call that opens it.
 */
public class Conexao extends SQLiteOpenHelper {

    /**
     * Kept for three uses: the progress dialog, Util.alertOk when TAMANHO cannot be created, and
     * the ControleVersaoDAO built in CadastrarVersao7_2_4.
     */
    private Context contexto;
    /**
     * Built once per helper but shown only during onUpgrade; onCreate never displays it.
     */
    private ProgressDialog pgBar;

    /**
     * The version number decides whether onCreate or onUpgrade runs; name and factory go straight
     * to SQLiteOpenHelper.
     */
    public Conexao(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.contexto = context;

        // The spinner style draws an indeterminate wheel, so the max of 100 and progress of 0 set
        // below are not shown. setCancelable(false) keeps the back button from closing the dialog
        // while tables are rebuilt.
        this.pgBar = new ProgressDialog(contexto);
        pgBar.setTitle("Atualizando tabelas");
        pgBar.setMax(100);
        pgBar.setProgress(0);
        pgBar.setIcon(R.drawable.config);
        pgBar.setCancelable(false);
        pgBar.setMessage("Aguarde um momento");
        pgBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);

    }

    /*
        METODO EXECUTADO AO CRIAR O BANCO DE DADOS
        A PRIMEIRA VEZ EM UM DISPOSITIVO
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Must follow criarTabelas because idx_prod_desc is defined on PRODUTO, which criarTabelas
        // creates; swapping the two calls fails with a no such table error.
        criarTabelas(sqLiteDatabase);
        criarIndiceProduto(sqLiteDatabase);
    }

    /*
        METODO EXECUTADO SEMPRE QUE A VERSAO DO BANCO FOR ATUALIZADA
     */
    @Override
    public void onUpgrade(SQLiteDatabase dbSQLite, int oldVersion, int newVersion) {

        // oldVersion and newVersion are never read, so any version bump runs the same full
        // rebuild: going from 3 to 4 does exactly the same work as going from 3 to 9. The first
        // error that a helper does not handle itself jumps straight to the catch.
        try {

            // Shown before the transaction begins and dismissed in finally, so the dialog closes
            // whether the rebuild commits or rolls back.
            this.pgBar.show();

            // INICIA UMA TRANSASAO COM O BANCO DE DADOS PARA EXECUTAR A ROTINA
            // DE ATUALIZACAO DAS TABELAS INTERNAS
            dbSQLite.beginTransaction();

            // EXCLUINDO AS TABELAS EXISTENTES
            excluirTabelas(dbSQLite);

            // RECRIANDO AS TABELAS EXISTENTES ATUALIZANDO SEUS CAMPOS
            criarTabelas(dbSQLite);

            // Runs after the first criarTabelas because CONFIG_GERAL and LiberaDispositivo are not
            // in excluirTabelas. An older copy of each survives and may lack PRAZO_BLOQUEIO or
            // APELIDO, and adding them here gives the old rows those columns before the Util
            // backup calls run.
            atualizaCamposTabelas(dbSQLite);

            // backup limpar
            dbSQLite.execSQL("DROP TABLE IF EXISTS PEDIDOBKP");
            // Dropping first discards any BKP tables left by an earlier upgrade or just created by
            // criarTabelas. The creates below then start from empty tables with the current column
            // lists.
            dbSQLite.execSQL("DROP TABLE IF EXISTS ITENS_PEDIDOBKP");
            dbSQLite.execSQL("DROP TABLE IF EXISTS USUARIOBKP ");
            dbSQLite.execSQL("DROP TABLE IF EXISTS CONFIG_GERALBKP");
            dbSQLite.execSQL("DROP TABLE IF EXISTS LiberaDispositivoBKP");


            // cria backups para restaurar depois
            criarTabelaPedidoBKP(dbSQLite);
            // LiberaDispositivoBKP is built only by criaTabelaLiberacaoBKP here, while the other
            // four BKP tables are also made by criarTabelas. The boolean that
            // criaTabelaLiberacaoBKP returns is ignored.
            criarTabelaItensPedidoBKP(dbSQLite);
            criarTabelaUsuarioBKP(dbSQLite);
            criaTabelaConfigGeralBKP(dbSQLite);
            criaTabelaLiberacaoBKP(dbSQLite);

            // realiza o backup das tabelas
            Util.BackupConfigGeral(dbSQLite);
            // Order matters: all five backup calls run while PEDIDO, ITENS_PEDIDO, USUARIO,
            // CONFIG_GERAL and LiberaDispositivo still exist, and the drops come only after the
            // last of them.
            Util.BackupPedidos(dbSQLite);
            Util.BackupItensPedidos(dbSQLite);
            Util.BackupUsuarios(dbSQLite);
            Util.BackupLiberaDispositivo(dbSQLite);


            // drop nas tabelas com backup, para recriar novas
            dbSQLite.execSQL("DROP TABLE IF EXISTS PEDIDO");
            // These five are the tables paired with a BKP twin. Dropping them lets the next
            // criarTabelas recreate them with the current columns, instead of skipping them under
            // IF NOT EXISTS.
            dbSQLite.execSQL("DROP TABLE IF EXISTS ITENS_PEDIDO");
            dbSQLite.execSQL("DROP TABLE IF EXISTS USUARIO");
            dbSQLite.execSQL("DROP TABLE IF EXISTS CONFIG_GERAL");
            dbSQLite.execSQL("DROP TABLE IF EXISTS LiberaDispositivo");

            // criando novamente as tabelas
            criarTabelas(dbSQLite);

            // realiza a restauracao dos dados
            Util.RestauraBackupPedidos(dbSQLite);
            // The restores run after the second criarTabelas, once the five tables exist again.
            // Every other table is still present, so that second pass only recreates these five
            // plus PREV_COMPRAS. The BKP tables are not dropped afterwards and stay in the file
            // until the next upgrade's first drop block clears them.
            Util.RestauraBackupItensPedidos(dbSQLite);
            Util.RestauraBackupUsuarios(dbSQLite);
            Util.RestauraBackupConfigGeral(dbSQLite);
            Util.RestauraBackupLiberaDispositivo(dbSQLite);

            // Reached only when every step above returned normally; this call is what lets
            // endTransaction commit.
            dbSQLite.setTransactionSuccessful();
        } catch (Exception ex) {
            // The original exception is kept as the cause, so the stack trace names the failing
            // SQL step. SQLiteOpenHelper runs onUpgrade inside its own transaction and stores the
            // new version only after it returns. Rethrowing therefore makes the open call fail,
            // leaves the stored version unchanged, and the upgrade is tried again on the next
            // open.
            Log.e("ERRO_UPGRADE", "Falha ao atualizar tabelas", ex);
            throw new RuntimeException(ex);
        } finally {
            // FINALIZA A TRANSASAO E COMITA OS DADOS NO BANCO VALORES NO BANCO
            // CASO, ALGUM ERRO, OS DADOS ANTIGOS SERÃO MANTIDOS
            this.pgBar.dismiss();
            // endTransaction commits only if setTransactionSuccessful was reached. If any step
            // above throws, every drop, create, backup and restore in this upgrade is rolled back,
            // and the tables stay as they were before the upgrade. The exception itself is
            // logged and rethrown by the catch, so onUpgrade does not return normally.
            dbSQLite.endTransaction();
        }
    }

    /*=========================================================================
        METODO QUE CRIA AS TABELAS SE ELAS NAO EXISTIREM
     *=========================================================================*/
    private void criarTabelas(SQLiteDatabase sqLiteDatabase) {
        // Order mostly does not matter because no table declares a foreign key, but
        // criarIndiceTabPreco must stay after criaTabelaProdTabPreco, since it indexes
        // PROD_TAB_PRECO_REPRESENT. Creators without their own try, such as criarTabelaPedido, let
        // an error escape and skip the remaining calls. Creators with a try log or swallow the
        // error, and the list goes on.
        criarTabKit(sqLiteDatabase);
        criarTabKitItens(sqLiteDatabase);
        criarTabelaPedidoRecompraNaoMostrar(sqLiteDatabase);
        criarTabDevolucoes(sqLiteDatabase);
        criarTabCliFpagto(sqLiteDatabase);
        criarTabDescProgressivo(sqLiteDatabase);
        criarTabItensGradePedido(sqLiteDatabase);
        criarTabRecolherMercadoria(sqLiteDatabase);
        criarTabFaltaDev(sqLiteDatabase);
        criarTabSugestaoCompra(sqLiteDatabase);
        criarTabVendedoresEquipe(sqLiteDatabase);
        criarTabEquipe(sqLiteDatabase);
        criarTabVideoAjuda(sqLiteDatabase);
        criarTabPrecoCliente(sqLiteDatabase);
        criaTabelaConfigGeral(sqLiteDatabase);
        // criarTabelas also builds CONFIG_GERALBKP, PEDIDOBKP, ITENS_PEDIDOBKP and USUARIOBKP, so
        // a new install has these empty twins as well; LiberaDispositivoBKP is not in this list.
        criaTabelaConfigGeralBKP(sqLiteDatabase);
        criaTabelaParcelamento(sqLiteDatabase);
        criarTabelaClientes(sqLiteDatabase);
        criarTabelaProdutos(sqLiteDatabase);
        criarTabelaFpagto(sqLiteDatabase);
        criarTabelaInfoClientes(sqLiteDatabase);
        criarTabelaPedido(sqLiteDatabase);
        criarTabelaPedidoBKP(sqLiteDatabase);
        criarTabelaItensPedido(sqLiteDatabase);
        criarTabelaItensPedidoBKP(sqLiteDatabase);
        criarTabelaPreco(sqLiteDatabase);
        criaTabelaProdTabPreco(sqLiteDatabase);
        criarTabelaMensagem(sqLiteDatabase);
        criarTabelaRotas(sqLiteDatabase);
        criarTabelaDupReceber(sqLiteDatabase);
        criarTabelaItensDebito(sqLiteDatabase);
        criarTabelaUsuario(sqLiteDatabase);
        criaTabelaEmpresa(sqLiteDatabase);
        criarTabelaUsuarioBKP(sqLiteDatabase);
        criarTabelaClientesInativos(sqLiteDatabase);
        criarTabelaTamanhos(sqLiteDatabase);
        criaTabelaCor(sqLiteDatabase);
        criarTabelaGradeTam(sqLiteDatabase);
        criarTabDadosUltCompra(sqLiteDatabase);
        criarTabelaControleVersao(sqLiteDatabase);
        criarTabelaControleVersaoItem(sqLiteDatabase);
        criarTabelaTabPrecoFPagto(sqLiteDatabase);
        criarTabelaCidades(sqLiteDatabase);
        criarTabelaPrecoVendedor(sqLiteDatabase);
        criarTabelaAtualizacaoDados(sqLiteDatabase);
        criarTabelaMetaVendas(sqLiteDatabase);
        criarTabelaImageBase64(sqLiteDatabase);
        criarTabelaVendEquipe(sqLiteDatabase);
        criarTabelaCatalogo(sqLiteDatabase);
        // The boolean result is dropped here, so a failed LiberaDispositivo create shows only in
        // the LOG_BACKUP debug log.
        criaTabelaLiberacaoSistema(sqLiteDatabase);
        // Uses if not exists, so on the second criarTabelas pass in onUpgrade this call does
        // nothing instead of raising an error.
        criarIndiceTabPreco(sqLiteDatabase);
        criaTabelaRelSazonalidade(sqLiteDatabase);
        criaTabPrevCompras(sqLiteDatabase);
    }

    private void criaTabPrevCompras(SQLiteDatabase dbSQLite){
        // Because of this unconditional drop, the create below always runs, so every call of
        // criarTabelas, including both passes in onUpgrade, leaves PREV_COMPRAS empty.
        dbSQLite.execSQL("DROP TABLE IF EXISTS PREV_COMPRAS");
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS PREV_COMPRAS( ");
        // AUTOINCREMENT takes the next id from sqlite_sequence, but dropping the table also
        // removes its sqlite_sequence row, so ids restart at 1 after each rebuild.
        sql.append("[ID] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ");
        sql.append("[NOME_CLIENTE] VARCHR(155), ");
        sql.append("[DESC_RAIO] VARCHR(155), ");
        sql.append("[ID_CLIENTE] INT, ");
        sql.append("[ID_PED_VENDEDOR] INT, ");
        sql.append("[ID_TAB_PRECO] INT, ");
        sql.append("[ID_VENDEDOR] INT, ");
        sql.append("[DT_ULT_COMPRA] DATE, ");
        sql.append("[DT_RECOMPRA] DATE, ");
        sql.append("[DIAS_SEM_COMPRAR] INTEGER, ");
        // SQLite ignores the (9,2) size and gives FLOAT columns REAL affinity, so a value like
        // 12.345 is stored as is, not rounded to 12.35.
        sql.append("[VL_ULT_COMPRA] FLOAT(9,2) ");
        sql.append(") ");

        dbSQLite.execSQL(sql.toString());
    }

    private void criarTabCliFpagto(SQLiteDatabase dbSQLite){
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS CLIENTE_FPAGTO(                   ");
        // The composite key allows one row per client and payment form pair: client 7 may hold
        // forms 1 and 2, but a second (7, 1) insert fails with a constraint error.
        sql.append("[ID_CLIENTE] INTEGER NOT NULL, [ID_FPAGTO] INTEGER NOT NULL, ");
        sql.append("PRIMARY KEY (ID_CLIENTE, ID_FPAGTO))                         ");

        dbSQLite.execSQL(sql.toString());
    }

    private void criarTabKitItens(SQLiteDatabase dbSQLite){
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS kits_itens( ");
        // Neither kits_itens nor kits declares a primary key, so duplicate id and nitem pairs are
        // accepted. Both tables are absent from excluirTabelas and keep their rows across
        // upgrades.
        sql.append("[id] INTEGER NOT NULL, [nitem] INTEGER NOT NULL, [id_produto] INTEGER, ");
        sql.append("[desc_prod] Varchar(155), [codigo_kit] INTEGER, [preco_venda] Float(9,2), [qtde] INTEGER ");
        sql.append(")");

        dbSQLite.execSQL(sql.toString());
    }

    private void criarTabKit(SQLiteDatabase dbSQLite){
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS kits( ");
        sql.append("[id] INTEGER NOT NULL, [descricao] Varchar(155) NOT NULL, [codigo_kit] INTEGER, ");
        sql.append("[referencia] Varchar(50), [preco_venda] Float(9,2), [estoque] INTEGER ");
        sql.append(")");

        dbSQLite.execSQL(sql.toString());
    }


    private void criarTabItensGradePedido(SQLiteDatabase dbSQLite){
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS ITENS_GRADE_PEDIDO(");
        sql.append("[IDPEDIDO] INTEGER NOT NULL, [NITEM] INTEGER NOT NULL, [PRODUTO] INTEGER NOT NULL, ");
        sql.append("[COR] INTEGER NOT NULL, [TAMANHO] INTEGER NOT NULL, [QTDE] INTEGER NOT NULL, [VALOR_UNITARIO] NUMERIC(9,2), ");
        // COR and TAMANHO are part of the key along with NITEM, so one order item can span several
        // rows. Item 1 of order 10 in color 2 with sizes 3 and 4 is stored as two rows, and
        // repeating all four key values is rejected.
        sql.append("[VALOR_TOTAL] NUMERIC(9,2), PRIMARY KEY (IDPEDIDO, NITEM, COR, TAMANHO)");
        sql.append(")");

        dbSQLite.execSQL(sql.toString());
    }

    public void criarTabRecolherMercadoria(SQLiteDatabase dbSQLite) {
        StringBuffer sql = new StringBuffer();
        sql.append(" CREATE TABLE IF NOT EXISTS recolher_mercadoria ( ");
        sql.append(" [ID] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ");
        sql.append(" [ID_CLIENTE] INTEGER NOT NULL, ");
        sql.append(" [ID_PRODUTO] INTEGER NOT NULL, ");
        sql.append(" [DATA] DATE NOT NULL, ");
        sql.append(" [QTD] INTEGER NOT NULL, ");
        sql.append(" [DESCRICAO] Varchar(155) NOT NULL, ");
        sql.append(" [MOTIVO] Varchar(255), ");
        sql.append(" [FOTO_PRODUTO] TEXT ");
        sql.append(" ) ");

        // A failure is logged under ERRO_RECOLHER and the method returns, so the rest of
        // criarTabelas still runs. This method catches any Exception; criarTabSugestaoCompra below
        // catches only SQLiteException.
        try {
            dbSQLite.execSQL(sql.toString());
        } catch (Exception ex) {
            Log.e("ERRO_RECOLHER", ex.getMessage());
        }
    }

    private void criarTabSugestaoCompra(SQLiteDatabase dbSQLite) {
        StringBuffer sql = new StringBuffer();
        sql.append("CREATE TABLE IF NOT EXISTS SugestaoCompra ( ");
        sql.append("[ID] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ");
        sql.append("[ID_PRODUTO] INTEGER, ");
        sql.append("[ID_CLIENTE] INTEGER, ");
        sql.append("[DESC_PROD] Varchar(155), ");
        sql.append("[QTD_COMPRADO] Float(9,2), ");
        sql.append("[DT_ULT_COMPRA] DATE ");
        sql.append(")");

        try {
            dbSQLite.execSQL(sql.toString());
        } catch (SQLiteException e) {
            Log.e("ERRO_SUG_COMPRA", e.getMessage());
        }
    }

    public boolean criaTabelaLiberacaoSistema(SQLiteDatabase dbSQLite) {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS LiberaDispositivo( ");
        // HASH is declared VARCHAR(32), but SQLite does not enforce declared lengths, so a longer
        // string is still stored whole.
        sql.append("[_ID] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, [ID_CLIENTE_TI] INTEGER, [ID_VENDEDOR] INTEGER, [NOME_VENDEDOR] VARCHAR(100), ");
        sql.append("[HASH] VARCHAR(32), [STATUS] VARCHAR(20), [CPF_VENDEDOR] CHAR(11), [CNPJ_EMPRESA] CHAR(14), [APELIDO] VARCHAR(155), [NOME_EMPRESA] VARCHAR(155) )");
        // Returns true also when the table already existed, because IF NOT EXISTS turns that case
        // into a no-op; false means execSQL threw an SQLiteException.
        try {
            dbSQLite.execSQL(sql.toString());
            return true;
        } catch (SQLiteException e) {
            Log.d("LOG_BACKUP", e.getMessage());
            return false;
        }
    }

    public boolean criaTabelaLiberacaoBKP(SQLiteDatabase dbSQLite) {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS LiberaDispositivoBKP( ");
        // Here _ID is a plain INTEGER PRIMARY KEY, an alias of the rowid, with no AUTOINCREMENT.
        // SQLite therefore keeps no sqlite_sequence entry for the backup table.
        sql.append("[_ID] INTEGER NOT NULL PRIMARY KEY, [ID_CLIENTE_TI] INTEGER, [ID_VENDEDOR] INTEGER, [NOME_VENDEDOR] VARCHAR(100), ");
        sql.append("[HASH] VARCHAR(32), [STATUS] VARCHAR(20), [CPF_VENDEDOR] CHAR(11), [CNPJ_EMPRESA] CHAR(14), [APELIDO] VARCHAR(155), [NOME_EMPRESA] VARCHAR(155) )");
        try {

            dbSQLite.execSQL(sql.toString());
            return true;
        } catch (SQLiteException e) {
            Log.d("LOG_BACKUP", e.getMessage());
            return false;
        }
    }

    private void criarIndiceProduto(SQLiteDatabase sqLiteDatabase) {
        StringBuilder sql = new StringBuilder();
        // if not exists lets this run against a database that already has the index. SQLite can
        // use the index for lookups or ordering on DESCRICAO.
        sql.append("CREATE INDEX if not exists idx_prod_desc ");
        sql.append("on PRODUTO (DESCRICAO)");

        sqLiteDatabase.execSQL(sql.toString());
    }

    private void criarIndiceTabPreco(SQLiteDatabase sqLiteDatabase) {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE INDEX if not exists idx_tab_prod_preco ");
        // SQLite matches column names without regard to case, so _id and id_prod refer to the _ID
        // and ID_PROD columns declared in criaTabelaProdTabPreco.
        sql.append("on PROD_TAB_PRECO_REPRESENT (_id, id_prod)");

        sqLiteDatabase.execSQL(sql.toString());
    }


    private void criarTabelaCatalogo(SQLiteDatabase sqLiteDatabase) {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE table if not exists CATALOGOS (");
        // CATALOGOS is not in excluirTabelas, so its rows and the VISUALIZADO flag survive an
        // upgrade.
        sql.append("[ID] INTEGER NOT NULL PRIMARY KEY, [DESCRICAO] VARCHAR(155), ");
        sql.append("[FOTO] VARCHAR(155), [FOTO_BASE64] TEXT, [VISUALIZADO] VARCHAR(1)) ");
        sqLiteDatabase.execSQL(sql.toString());
    }

    /*=========================================================================
      METODO PARA EXCLUIR AS TABELAS QUE SERAO RECRIADAS NA ATUALIZACAO
    *=========================================================================*/
    private void excluirTabelas(SQLiteDatabase dbSQLite) {
        // Only the tables named here lose their data on upgrade; PEDIDO, CONFIG_GERAL, kits and
        // devolucoes, for example, pass through the first criarTabelas unchanged. Table names also
        // match without regard to case, so EQUIPES drops the equipes table made by criarTabEquipe.
        dbSQLite.execSQL("DROP TABLE IF EXISTS PARCELAMENTO");
        dbSQLite.execSQL("DROP TABLE IF EXISTS EQUIPES");
        dbSQLite.execSQL("DROP TABLE IF EXISTS CLIENTES");
        dbSQLite.execSQL("DROP TABLE IF EXISTS PRODUTO");
        dbSQLite.execSQL("DROP TABLE IF EXISTS EMPRESA");
        dbSQLite.execSQL("DROP TABLE IF EXISTS FPAGTO");
        dbSQLite.execSQL("DROP TABLE IF EXISTS INFO_CLIENTES");
        dbSQLite.execSQL("DROP TABLE IF EXISTS TABELA_PRECO");
        dbSQLite.execSQL("DROP TABLE IF EXISTS PROD_TAB_PRECO_REPRESENT");
        dbSQLite.execSQL("DROP TABLE IF EXISTS cadastro_mensagens");
        dbSQLite.execSQL("DROP TABLE IF EXISTS ROTA");
        dbSQLite.execSQL("DROP TABLE IF EXISTS DUP_RECEBER");
        dbSQLite.execSQL("DROP TABLE IF EXISTS ITENS_DEBITO");
        dbSQLite.execSQL("DROP TABLE IF EXISTS CLI_COMPRAS_INATIVOS");
        dbSQLite.execSQL("DROP TABLE IF EXISTS TAMANHO");
        dbSQLite.execSQL("DROP TABLE IF EXISTS CAD_COR");
        dbSQLite.execSQL("DROP TABLE IF EXISTS GRADEPRODUTOS");
        dbSQLite.execSQL("DROP TABLE IF EXISTS dadosUltCompra");
        dbSQLite.execSQL("DROP TABLE IF EXISTS ControleVersao");
        dbSQLite.execSQL("DROP TABLE IF EXISTS ControleVersaoItem");
        dbSQLite.execSQL("DROP TABLE IF EXISTS TAB_PRECO_FPAGTO");
        dbSQLite.execSQL("DROP TABLE IF EXISTS cidades");
        dbSQLite.execSQL("DROP TABLE IF EXISTS tabPrecoVendedor");
        // ControleVersao, ControleVersaoItem and atualiza_dados are also in this list, so the rows
        // held in those tables are cleared on every upgrade.
        dbSQLite.execSQL("DROP TABLE IF EXISTS atualiza_dados");
    }

    private void atualizaCamposTabelas(SQLiteDatabase dbSQLite) {
        // Each ALTER has its own try because SQLite rejects adding a column that already exists,
        // and the empty catch turns that error into a no-op. For example, a CONFIG_GERAL built by
        // the current criaTabelaConfigGeral already has PRAZO_BLOQUEIO, so this ALTER throws and
        // is ignored.
        try {
            dbSQLite.execSQL("ALTER TABLE CONFIG_GERAL ADD COLUMN PRAZO_BLOQUEIO INTEGER");
        } catch (SQLException ex) {
        }

        try {
            // A separate try means a failure on CONFIG_GERAL does not skip this statement. APELIDO
            // is already in the current LiberaDispositivo definition, so this only adds it to an
            // older table.
            dbSQLite.execSQL("ALTER TABLE LiberaDispositivo ADD COLUMN APELIDO VARCHAR(155)");
        } catch (SQLException ex) {
        }
    }

    /*
        METODO PARA CRIAR TABELA METAS DE VENDAS MENSAIS
    */
    public void criarTabelaMetaVendas(SQLiteDatabase dbSQLite) {
        StringBuilder sql = new StringBuilder();
        // METAS_VENDAS has no key, so uniqueness per MES and ANO is not enforced: two rows for
        // month 3 of the same year can coexist.
        sql.append("Create Table if not exists METAS_VENDAS ");
        sql.append("([MES] Integer, [VALOR_VENDAS] Numeric(9,2), [NOME_MES] VARCHAR(50), [ANO] INTEGER)");

        dbSQLite.execSQL(sql.toString());
    }

    /*
        A tabela abaixo trata-se da equivalencia
        de vendedores com equipes de vendas
     */
    public void criarTabelaVendEquipe(SQLiteDatabase dbSQLite) {
        StringBuilder sql = new StringBuilder();
        // VENDEDORES_EQUIPES differs by its trailing S from vendedores_equipe made in
        // criarTabVendedoresEquipe, so the two are separate tables even though names match without
        // regard to case.
        sql.append("CREATE TABLE if not exists [VENDEDORES_EQUIPES] (         ");
        sql.append("[ID] INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT,         ");
        sql.append("[ID_VENDEDOR] INTEGER  NOT NULL)                          ");
        dbSQLite.execSQL(sql.toString());
    }

    /*=========================================================================
        BLOCO DE METODOS RELACIONADOS AS TABELAS INTERNAS DO APLICATIVO
    =========================================================================*/
    private void criaTabelaConfigGeral(SQLiteDatabase dbSQLite) {

        StringBuilder sql = new StringBuilder();
        // CONFIG_GERAL has no primary key, so _ID is an ordinary column. It is one of the five
        // tables rebuilt through a BKP twin in onUpgrade, so a column added here without a match
        // in CONFIG_GERALBKP has no place to be held across an upgrade.
        sql.append("CREATE TABLE IF NOT EXISTS CONFIG_GERAL ([_ID] INTEGER, [LOGIN] VARCHAR(50), [PATH_SERVIDOR] VARCHAR(100), ");
        sql.append("[VENDEDOR] INTEGER, [NUM_PEDIDO] INTEGER, [DT_ULT_IMPORTACAO] DATE, [IP_SERVIDOR] VARCHAR(20), ");
        sql.append("[USAR_IP_SERVIDOR] CHAR(1), [TAB_PRECO] INTEGER, [LOTE] Integer, [LIMITE] NUMERIC(15,2), [RAMO_ATIVIDADE] VARCAHR(1), ");
        sql.append("[VL_MINIMO_PEDIDO] Numeric(9,2), [VL_MINIMO_PARCELA_BOLETO] Numeric(9,2), [PADRAO_PESQ_CLIENTES] Char(1), ");
        sql.append("[META_VENDAS] Numeric(9,2), [MODO_IMPORTACAO] CHAR(1), IP_SERVER_NUVEM VARCHAR(100), [PRAZO_BLOQUEIO] INTEGER,  ");
        sql.append("[dtUltImportDupReceber] DATE, [PADRAO_PESQUISA_PRODUTO] CHAR(1),  ");
        sql.append("[BLOQ_CLI_LIMITE] CHAR(1), [EMAIL_REPRESENTANTE] VARCHAR(155), [IMPORT_TB_PRECO_AUTOMATICO] VARCHAR(1), ");
        sql.append("[APELIDO] VARCHAR(100), [BLOQ_PROD_TAB_PRECO] CHAR(1), [BLOQ_VENDA_PRECO_ZERADO] CHAR(1), [COD_CLI_ML] INTEGER, [PROD_INATIVO_APP] CHAR(1) ) ");
        dbSQLite.execSQL(sql.toString());
    }


    private void criaTabelaRelSazonalidade(SQLiteDatabase dbSQLite) {
        try {
            StringBuilder sql = new StringBuilder();
            // The key spans vendedor, cliente, produto and relatorio, so the same client and
            // product may appear once per report id: (5, 9, 100, 1) and (5, 9, 100, 2) both fit.
            sql.append("CREATE TABLE IF NOT EXISTS REL_SAZONALIDADE ([id_vendedor] INTEGER NOT NULL, [id_cliente] INTEGER INTEGER NOT NULL,  [id_produto] INTEGER INTEGER NOT NULL, ");
            sql.append("[id_relatorio] INTEGER INTEGER NOT NULL, [id_cidade] INTEGER, [media_compra] FLOAT(15,2), [ultima_compra] FLOAT(15,2), ");
            sql.append("[media_prazo] INTEGER, [nome_cliente] VARCHAR(100), [nome_cidade] VARCHAR(155), [descricao_produto] VARCHAR(100), [data_ult_compra] DATE, [dias_ult_compra] INTEGER, ");
            sql.append("PRIMARY KEY (id_vendedor, id_cliente, id_produto, id_relatorio) )");

            dbSQLite.execSQL(sql.toString());
        } catch (Exception ex) {
            // The whole build is inside a catch-all, so a failure only logs ERRO_TABELA and
            // criarTabelas moves on to criaTabPrevCompras.
            Log.e("ERRO_TABELA", ex.getMessage());

        }
    }


    /**
     * CONFIG_GERALBKP holds every CONFIG_GERAL column, so all are carried through an upgrade.
     * Creation errors are only logged.
     */
    private void criaTabelaConfigGeralBKP(SQLiteDatabase dbSQLite) {
        try {
            StringBuilder sql = new StringBuilder();
            sql.append("CREATE TABLE IF NOT EXISTS CONFIG_GERALBKP ([_ID] INTEGER, [LOGIN] VARCHAR(50), [PATH_SERVIDOR] VARCHAR(100), ");
            sql.append("[VENDEDOR] INTEGER, [NUM_PEDIDO] INTEGER, [DT_ULT_IMPORTACAO] DATE, [IP_SERVIDOR] VARCHAR(20), ");
            sql.append("[USAR_IP_SERVIDOR] CHAR(1), [TAB_PRECO] INTEGER, [LOTE] Integer, [LIMITE] NUMERIC(15,2), [RAMO_ATIVIDADE] VARCAHR(1), ");
            sql.append("[VL_MINIMO_PEDIDO] Numeric(9,2), [VL_MINIMO_PARCELA_BOLETO] Numeric(9,2), [PADRAO_PESQ_CLIENTES] Char(1), ");
            sql.append("[META_VENDAS] Numeric(9,2), [MODO_IMPORTACAO] CHAR(1), IP_SERVER_NUVEM VARCHAR(100), [PRAZO_BLOQUEIO] INTEGER, [APELIDO] VARCHAR(100), ");
            sql.append("[dtUltImportDupReceber] DATE, [PADRAO_PESQUISA_PRODUTO] CHAR(1), [BLOQ_CLI_LIMITE] CHAR(1), [EMAIL_REPRESENTANTE] VARCHAR(155), ");
            sql.append("[IMPORT_TB_PRECO_AUTOMATICO] VARCHAR(1), [BLOQ_PROD_TAB_PRECO] CHAR(1), [BLOQ_VENDA_PRECO_ZERADO] CHAR(1), [COD_CLI_ML] INTEGER, [PROD_INATIVO_APP] CHAR(1) ) ");
            dbSQLite.execSQL(sql.toString());

            // The success log is also written when the table already existed, since IF NOT EXISTS
            // makes that case succeed silently.
            Log.d("CREATE_TB_CONFIG", "tabela criada com sucesso");
        } catch (SQLException ex) {
            Log.d("CREATE_TB_CONFIG", ex.getMessage());
        }
    }


    private void criaTabelaParcelamento(SQLiteDatabase dbSQLite) {
        StringBuilder sql = new StringBuilder();
        // PARCELAMENTO has no key and is listed in excluirTabelas, so its rows do not outlive an
        // upgrade.
        sql.append("CREATE TABLE IF NOT EXISTS PARCELAMENTO([_ID] INTEGER, [NDUP] INTEGER, DTVENCTO DATE, VALOR NUMERIC(15,2) ) ");
        dbSQLite.execSQL(sql.toString());
    }


    /*
       CRIA A TABELA DE CLIENTE NOS DISPOSITIVOS
    */
    private void criarTabelaClientes(SQLiteDatabase dbSQLite) {
        try {
            StringBuilder sql = new StringBuilder();
            // _id is INTEGER PRIMARY KEY, which makes it the rowid, so two clients cannot share an
            // id. CLIENTES is in excluirTabelas and starts empty after every upgrade.
            sql.append("CREATE TABLE IF NOT EXISTS CLIENTES( [_id] INTEGER PRIMARY KEY NOT NULL,");
            sql.append("[NOME] VARCHAR(100), [ENDERECO] VARCHAR(100), [BAIRRO] VARCHAR(100), [CODCID] INTEGER, ");
            sql.append("[NOMECID] VARCHAR(100), [CEP] VARCHAR(8), [FONE] VARCHAR(12), [CONTATO] VARCHAR(100), ");
            sql.append("[CPF] VARCHAR(11), [CNPJ] VARCHAR(14), [IE] VARCHAR(14), [CELULAR] VARCHAR(12), ");
            sql.append("[EMAIL] VARCHAR(100), [UF] VARCHAR(2), [NUMERO] VARCHAR(10)," +
                    "[END_PONT_REF_ENTREGA] VARCHAR(60), [RG] VARCHAR(14), [TIPO_PESSOA] VARCHAR(1), ");
            // OBSERVACAO is declared Blob, which gives it no type affinity, so SQLite stores
            // whatever is bound there, text or bytes, without conversion.
            sql.append("[DEVEDOR] CHAR(1), [OBSERVACAO] Blob, [FANTASIA] VARCHAR(100), [ROTA] INTEGER, " +
                    "[RESTRICAO_SPC] Char(1), ");
            sql.append("[FPAGTO_BOLETO] Char(1), [FPAGTO_CHEQUE] Char(1), [LIMITE] NUMERIC(15,2), [NOMEFANTASIA]" +
                    " VARCHAR(100), ");
            sql.append("[TELEFONE2] VARCHAR(20), [CELULAR2] VARCHAR(20), [RESPONSAVEL] VARCHAR(60), " +
                    "[REFCOMERCIAL] VARCHAR(60), ");
            sql.append("[REFCOMERCIAL2] VARCHAR(60), [VENDEDOR] INTEGER, [PENDENTE_ENVIO] VARCHAR(1), " +
                     "[PADRAO_PESQ_CLIENTES] Char(1), ");
            sql.append("[TAB_PRECO] INTEGER, [COMPLEMENTO] VARCHAR(100), [DIAS_SEM_COMPRAR] INTEGER," +
                    " [venda_online] Char(1), ");
            sql.append("[LATITUDE] Varchar(40), [LONGITUDE] Varchar(40), [DT_PROX_UPDATE_CLIENTE] DATE, [DT_CADASTRO] DATE, ");
            sql.append("[DADOS_ATUALIZADOS] Char(1), [PENDENTE_CONFIRMACAO] CHAR(1) )");

            dbSQLite.execSQL(sql.toString());
        } catch (Exception ex) {
            Log.d("CRIAR_TB_CLIENTE", ex.getMessage());
        }
    }

    /*
        CRIA A TABELA DE PRODUTOS NO APPLICATIVO
     */
    public void criarTabelaProdutos(SQLiteDatabase dbSQLite) {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS PRODUTO ([_id] INTEGER PRIMARY KEY NOT NULL, [CODBARRA] VARCHAR(20), [DESCRICAO] VARCHAR(100),");
        sql.append("[CODGRUPO] INTEGER, [CODMARCA] INTEGER, [UNID_C] VARCHAR(6), [UNID_V] VARCHAR(6), [PRECO_C] NUMERIC(15,2),");
        // PRECO_V is Float and PRECO_C is NUMERIC(15,2); SQLite ignores both declared sizes, so
        // neither rounds values to two decimal places.
        sql.append("[PRECO_V] Float, [TRIB] VARCHAR(6), [SALDO] NUMERIC(15,2), [CST] VARCHAR(3), ");
        sql.append("[IMPRIME] VARCHAR(1), [CONTEM] INTEGER, [FORNECEDOR] INTEGER, [SUB_GRUPO] INTEGER, [TIPO] VARCHAR(1), ");
        sql.append("[QTD_SELECIONADO] NUMERIC(9,2), [SEM_ESTOQUE_FISCAL] CHAR(1), [TOTAL_ITEM_SELECIONADO] NUMERIC(9,2), ");
        sql.append("[PERCENT_MAXIMO_DESCONTO] NUMERIC(7,2), [PROMOCAO] VARCHAR(1), [DATAI_PROMO] DATE, [DATAF_PROMO] DATE, [PRECO_PROMO] NUMERIC(9,2), ");
        sql.append("[GRADE] VARCAHR(1), [LIGACAO] INTEGER, [PRECO_SELECIONADO] Numeric(9,2), [NOME_GRUPO] VARCHAR(60), [NOME_MARCA] VARCHAR(60), ");
        sql.append("[OBSERVACAO] VARCHAR(100), [CODIGO_EMPRESA] Integer, [OBS_ITEM] Varchar(255), [ESTOQUE_FISICO] Numeric(9,2), [APLICACAO] VARCHAR(100), ");
        sql.append("[REFERENCIA] VARCHAR(20), [NAO_VENDER_FRACIONADO] Varchar(1), [peso] Numeric(9,2), [pcomissao] Float(9,2), [DESC_PROGRESSIVO] CHAR(1), ");
        sql.append("[COD_IMAGEM] TEXT, [VALIDADE] INTEGER, [MULTIPLICADOR] INTEGER, [E_CARCACA] CHAR(1), [obs_item_app_android] Varchar(155) )  ");

        dbSQLite.execSQL(sql.toString());
    }

    private void criarTabelaImageBase64(SQLiteDatabase dbSQLite) {
        StringBuilder sql = new StringBuilder();
        // IMAGE_BASE64 is not in excluirTabelas, so stored image text survives an upgrade even
        // though PRODUTO is rebuilt empty.
        sql.append("CREATE TABLE IF NOT EXISTS IMAGE_BASE64 ([_id] INTEGER PRIMARY KEY NOT NULL, [ID_PRODUTO] INTEGER, [EMPRESA] INTEGER,");
        sql.append("[COD_IMAGEM] TEXT)");
        dbSQLite.execSQL(sql.toString());
    }

    /*
      METODO RESPONSAVEL POR CRIAR A TABELA DE
      FPAGTO
   */
    private void criarTabelaFpagto(SQLiteDatabase dbSQLite) {
        StringBuilder sql = new StringBuilder();
        sql.append("Create Table if not exists FPAGTO( ");
        sql.append("[_ID] INTEGER PRIMARY KEY NOT NULL, [DESCRICAO] VARCHAR(100), ");
        sql.append("[JUROS] NUMERIC(9,2), [DESCONTO] NUMERIC(9,2), [P1] INTEGER, ");
        // P1 through P12 are twelve fixed integer columns rather than rows in a child table, so
        // each form of payment holds at most twelve such values.
        sql.append("[P2] INTEGER, [P3] INTEGER, [P4] INTEGER, [P5] INTEGER, [P6] INTEGER, ");
        sql.append("[P7] INTEGER, [P8] INTEGER, [P9] INTEGER, [P10] INTEGER, ");
        sql.append("[P11] INTEGER, [P12] INTEGER, [VL_MINIMO_PEDIDO] NUMERIC(9,2) )");
        dbSQLite.execSQL(sql.toString());
    }

    /*
     CRIA A TABELA DE INFOMACOES SOBRE O CLIENTE
     */
    private void criarTabelaInfoClientes(SQLiteDatabase dbSQLite) {

        StringBuilder sql = new StringBuilder();

        // dt_cadastro is VARCHAR(10) rather than DATE, so it holds whatever text the caller
        // writes; SQLite does not check its format.
        sql.append("CREATE TABLE IF NOT EXISTS INFO_CLIENTES( [_id] INTEGER PRIMARY KEY NOT NULL,");
        sql.append("[dt_cadastro] VARCHAR(10), [ncompras] integer, [total_compras] Numeric(15,2), [VL_MEDIO_COMPRAS_PAGA] Numeric(15,2),");
        sql.append("[VL_MAIOR_COMPRA_PAGA] Numeric(15,2), [NUM_PREST_PAGAS] Integer, [TOT_PREST_PAGAS] Numeric(15,2), [VL_MEDIO_PREST_PAGAS] Numeric(15,2),");
        sql.append("[VL_MAIOR_PREST_PAGA] Numeric(15,2), [NUM_PREST_PENDENTES] Integer, [PREST_ATRASO_EM_ABERTO] Integer, [MAIOR_ATRASO_EM_ABERTO] Integer,");
        sql.append("[PREST_PAGA_EM_ATRASO] Integer, [MAIOR_ATRASO_PAGO] Integer, [MEDIA_ATRASO_PAGO] Numeric(15,2), [PREST_PAGA_NO_VENCTO] Integer,");
        sql.append(" [PREST_PAGA_ANTES_VENCTO] Integer, [VL_DEBITO] Numeric(15,2), [TOT_PREST_ATRASO] Numeric(15,2), [TOT_PREST_VENCER] Numerci(15,2) )");

        dbSQLite.execSQL(sql.toString());
    }

    /*
      CRIA A TABELA DE ITENS DA VENDA
     */
    public void criarTabelaItensPedido(SQLiteDatabase dbSQLite) {
        StringBuilder sql = new StringBuilder();
        // ITENS_PEDIDO has no primary key, so repeated (_ID, NITEM) pairs are accepted. It is
        // rebuilt through ITENS_PEDIDOBKP on upgrade, so its column list and the twin's must
        // change together.
        sql.append("CREATE TABLE IF NOT EXISTS ITENS_PEDIDO ([_ID] INTEGER, [NITEM] INTEGER, [QTDE] NUMERIC(15,2),           ");
        sql.append("[UNITARIO] NUMERIC(15,2), [TOTAL] NUMERIC(15,2), [CODPROD] INTEGER, [DESCRICAO] VARCHAR(100),            ");
        sql.append("[CODBARRA] VARCHAR(20), [OBSITEM] VARCHAR(300), [PCOMISSAO] NUMERIC(7,2), [VCOMISSAO] NUMERIC(15,2),     ");
        sql.append("[VL_CREDITO] NUMERIC(9,2), [ITEM_PROMOCAO] CHAR(1), [DESC_PROGRESSIVO] CHAR(1),                          ");
        sql.append("[QTD_FRIGORIFICO] NUMERIC(9,2), [SKU_ML] VARCHAR(100), [PRECO_ORIGINAL] NUMERIC(9,2) , [INATIVO] CHAR(1) ");
        sql.append(")                                                                                                        ");
        dbSQLite.execSQL(sql.toString());
    }

    /*
      CRIA A TABELA DE BACKUP DOS ITENS DA VENDA
     */
    private void criarTabelaItensPedidoBKP(SQLiteDatabase dbSQLite) {
        // ITENS_PEDIDOBKP holds every ITENS_PEDIDO column, so all are carried through an upgrade.
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS ITENS_PEDIDOBKP ([_ID] INTEGER, [NITEM] INTEGER, [QTDE] NUMERIC(15,2), ");
        sql.append("[UNITARIO] NUMERIC(15,2), [TOTAL] NUMERIC(15,2), [CODPROD] INTEGER, [DESCRICAO] VARCHAR(100),");
        sql.append("[CODBARRA] VARCHAR(20), [OBSITEM] VARCHAR(300), [PCOMISSAO] NUMERIC(7,2), [VCOMISSAO] NUMERIC(15,2), ");
        sql.append("[VL_CREDITO] NUMERIC(9,2), [ITEM_PROMOCAO] CHAR(1), [DESC_PROGRESSIVO] CHAR(1), ");
        sql.append("[QTD_FRIGORIFICO] NUMERIC(9,2), [SKU_ML] VARCHAR(100), [PRECO_ORIGINAL] NUMERIC(9,2) , [INATIVO] CHAR(1) ");
        sql.append(")");
        dbSQLite.execSQL(sql.toString());
    }

    /*
      METODO RESPONSAVEL POR CRIAR A TABELA DE
      PRECO NO APPLICATIVO
   */
    private void criarTabelaPreco(SQLiteDatabase dbSQLite) {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS TABELA_PRECO ( ");
        sql.append("[_ID] INTEGER PRIMARY KEY NOT NULL, [DESCRICAO] VARCHAR(100), [PERCENTUAL] NUMERIC(9,2), ");
        // TABELA_PRECO and PROD_TAB_PRECO_REPRESENT are both in excluirTabelas, so the two price
        // tables come back empty together after an upgrade.
        sql.append("[VALOR_PROD] NUMERIC(9,2), [TIPO_PERCENTUAL] VARCHAR(1), [QTD_MIN_PECAS] INTEGER)");

        dbSQLite.execSQL(sql.toString());
    }


    /*
        ESSA TABELA ARMAZENA VALORES E PERCENTUAIS DE CADA
        PRODUTO POR TABELA DE PRECO
    */
    private void criaTabelaProdTabPreco(SQLiteDatabase dbSQLite) {
        try {
            StringBuilder sql = new StringBuilder();
            // The table create runs first, so even when the following index statement throws, the
            // table already exists by the time the catch is reached.
            sql.append("CREATE TABLE IF NOT EXISTS PROD_TAB_PRECO_REPRESENT ( [_ID] INTEGER, [ID_PROD] INTEGER, [PERCENTUAL] NUMERIC(9,2),");
            sql.append("[VALOR_PROD] NUMERIC(9,2), [TIPO_PERCENTUAL] VARCHAR(1) ");
            sql.append(")");
            dbSQLite.execSQL( sql.toString() );

            // falha se o indice ja existir; o erro e ignorado
            dbSQLite.execSQL("create index idx_tab_preco_1 on PROD_TAB_PRECO_REPRESENT (_id, id_prod)");
        } catch (Exception e) {

        }
    }

    /*
        METODO RESPONSAVEL POR CRIAR A TABELA DE
        MENSAGENS NO SISTEMA
     */
    private void criarTabelaMensagem(SQLiteDatabase dbSQLite) {
        StringBuilder sql = new StringBuilder();
        // _id is the rowid alias; mensagem is declared varchar(3000), but SQLite keeps longer text
        // whole.
        sql.append("create table if not exists cadastro_mensagens ([_id] integer primary key not null, [data] Date,");
        sql.append("[assunto] varchar(100), [visto] char(1), [remetente] varchar(100), [mensagem] varchar(3000))");

        dbSQLite.execSQL(sql.toString());
    }

    /*
    RESPONSAVEL POR ARMAZENAR DADOS DE ATUALIZAÇÃO
    */
    private void criarTabelaAtualizacaoDados(SQLiteDatabase dbSQLite) {
        StringBuilder sql = new StringBuilder();
        sql.append("create table if not exists atualiza_dados ([_id] integer primary key not null, [data] Date)");

        dbSQLite.execSQL(sql.toString());
    }
    /*
        metodo responsavel por criar a tabela de rotas
     */
    private void criarTabelaRotas(SQLiteDatabase dbSQLite) {
        StringBuilder sql = new StringBuilder();
        // ROTA has no key, so the same _ID can be inserted twice.
        sql.append("CREATE TABLE IF NOT EXISTS ROTA ([_ID] INTEGER, [DESCRICAO] VARCHAR(50) )");
        dbSQLite.execSQL(sql.toString());
    }

    /*
        METODO RESPONSAVEL POR CRIAR A TABELA DE
        DUPLICATAS A RECEBER
    */
    private void criarTabelaDupReceber(SQLiteDatabase dbSQLite) {
        StringBuilder sql = new StringBuilder();
        // The key is (_id, ndup, sdup), so one _id can hold several duplicates told apart by
        // number and series: (4, 1, s) and (4, 2, s) are distinct rows for the same series s.
        sql.append("CREATE TABLE IF NOT EXISTS DUP_RECEBER ([_id] INTEGER NOT NULL,  [NDUP] INTEGER NOT NULL, [SDUP] CHAR(3) NOT NULL,");
        sql.append("[CLIENTE] INTEGER, [DTEMISSAO] DATE, [DTVENCTO] DATE, [VALOR] NUMERIC(15,2), [VAL_PAGO] NUMERIC(15,2), ");
        sql.append("[ID_PEDIDO] Integer, [ATRASO] INTEGER,  primary key (_id, ndup, sdup)");
        sql.append(")");

        dbSQLite.execSQL(sql.toString());
    }

    /*
       METODO RESPONSAVEL POR CRIAR A TABELA DE
       ITENS DE UM DEBITO DE UM CLIENTE VINCULADO AO
       A TABELA DE DUP_RECEBER
    */
    private void criarTabelaItensDebito(SQLiteDatabase dbSQLite) {
        StringBuilder sql = new StringBuilder();
        sql.append("Create table if not exists ITENS_DEBITO(");
        // The (_id, nItem) key lets one debit hold many numbered items, while a repeated pair is
        // rejected.
        sql.append("[_id] Integer not null, [nItem] Integer not null, [codProd] Integer,");
        sql.append("[descricao] varchar(100), [qtde] Numeric(9,2),");
        sql.append("[valorUnitario] Numeric(9,2), [valorTotal] Numeric(9,2), primary key(_id,nItem))");

        dbSQLite.execSQL(sql.toString());
    }

    /*
       TABELA RESPONSAVEL POR REUNIR AS INFORMACOES DO
       USUARIO
   */
    private void criarTabelaUsuario(SQLiteDatabase dbSQLite) {
        // USUARIO is rebuilt through USUARIOBKP on upgrade, and its column list matches the twin's
        // one for one. Any error here is swallowed without a log.
        try {
            StringBuilder sql = new StringBuilder();
            sql.append("Create table if not exists USUARIO( ");
            sql.append("[_ID] INTEGER NOT NULL PRIMARY KEY, [NOME] VARCHAR(100), [SENHA] VARCHAR(32), ");
            sql.append("[ALTERA_PRECO] CHAR(1), [IMPORT_TODOS_CLIENTES] CHAR(1), ");
            sql.append("[BLOQUEADO] CHAR(1), [EMAIL] VARCHAR(100), [PERMITIR_ACRESCIMO] CHAR(1), [CPF] CHAR(11), ");
            sql.append("[VENDA_ONLINE] CHAR(1), [NIVEL] INTEGER ) ");
            dbSQLite.execSQL(sql.toString());
        } catch (Exception ex) {
            // IGNORANDO QUALQUER ERRO
        }
    }

    private void criarTabelaUsuarioBKP(SQLiteDatabase dbSQLite) {
        try {
            StringBuilder sql = new StringBuilder();
            // A failure here is logged under ERRO_TB_USUARIO_BKP, unlike criarTabelaUsuario, which
            // ignores it.
            sql.append("Create table if not exists USUARIOBKP(                                                   ");
            sql.append("[_ID] INTEGER NOT NULL PRIMARY KEY, [NOME] VARCHAR(100), [SENHA] VARCHAR(32),            ");
            sql.append("[ALTERA_PRECO] CHAR(1), [IMPORT_TODOS_CLIENTES] CHAR(1),                                 ");
            sql.append("[BLOQUEADO] CHAR(1), [EMAIL] VARCHAR(100), [PERMITIR_ACRESCIMO] CHAR(1), [CPF] CHAR(11),  ");
            sql.append("[VENDA_ONLINE] CHAR(1), [NIVEL] INTEGER ) ");
            dbSQLite.execSQL(sql.toString());
        } catch (Exception ex) {
            Log.d("ERRO_TB_USUARIO_BKP", ex.getMessage());
        }
    }


    /*
            METODO RESPONSAVEL POR CRIAR AS TABELAS
            DE PEDIDOS
         */
    private void criarTabelaPedido(SQLiteDatabase dbSQLite) {
        StringBuilder sql = new StringBuilder();
        // There is no try around this create, so an error propagates out of criarTabelas. During
        // onUpgrade it reaches the catch there and the whole upgrade rolls back.
        sql.append("CREATE TABLE IF NOT EXISTS PEDIDO ([_ID] INTEGER PRIMARY KEY NOT NULL, [DATA] DATE, [HORAS] TIME, [TOTAL_BRUTO] NUMERIC(15,2),");
        sql.append("[DESCONTO] NUMERIC(15,2), [TOTAL_LIQUIDO] NUMERIC(15,2), [VENDEDOR] INTEGER, [CLIENTE] INTEGER, [STATUS] VARCHAR(40), ");
        sql.append("[FPAGTO] INTEGER, [PREV_ENTREGA] VARCHAR(10), [QTDE_PECAS] INTEGER, [TIPO_DESCONTO] VARCHAR(1), [OBS] VARCHAR(300),[ID_TAB_PRECO] INTEGER, ");
        sql.append("[CODIGO_EMPRESA] Integer, [COND_PAGTO] INTEGER, [LOTE_ENVIO] INTEGER, [PEDIDO_NOVO] CHAR(1), [CPF_CNPJ] VARCHAR(20), [EXCLUIDO] CHAR(1), ");
        sql.append("[ACRESCIMO] NUMERIC(9,2), [NOME_CLIENTE] VARCHAR(100), [CIDADE_UF] VARCHAR(155), [venda_online] CHAR(1), ");
        sql.append("[LATITUDE] Varchar(40), [LONGITUDE] Varchar(40), [DT_PREV_COMPRA] DATE, [MOSTRAR_PREV_COMPRA] CHAR(1), [PENDENTE_CONFIRM] CHAR(1), ");
        sql.append("[NUM_PEDIDO_ML] Varchar(100), [ML_FULL] CHAR(1), [ML_FALHA_CODPROD] CHAR(1), [DT_ENVIO] TIMESTAMP ");
        sql.append(")");

        dbSQLite.execSQL(sql.toString());
    }

    private void criarTabelaPedidoRecompraNaoMostrar(SQLiteDatabase dbSQLite) {
        try {
            StringBuilder sql = new StringBuilder();
            // ID_PEDIDO is not unique, so the same order can be listed more than once. The table
            // is not in excluirTabelas and survives upgrades.
            sql.append("CREATE TABLE IF NOT EXISTS PED_REC_NAO_MOSTRAR ([ID] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, [ID_PEDIDO] INT)");
            dbSQLite.execSQL(sql.toString());
        } catch (Exception ex) {
            Log.d("__LOG__", ex.getMessage());
        }

    }

    private void criarTabelaPedidoBKP(SQLiteDatabase dbSQLite) {
        StringBuilder sql = new StringBuilder();
        // Same column list as PEDIDO, including _ID as primary key, so each backed-up order keeps
        // a distinct id.
        sql.append("CREATE TABLE IF NOT EXISTS PEDIDOBKP ([_ID] INTEGER PRIMARY KEY NOT NULL, [DATA] DATE, [HORAS] TIME, [TOTAL_BRUTO] NUMERIC(15,2),");
        sql.append("[DESCONTO] NUMERIC(15,2), [TOTAL_LIQUIDO] NUMERIC(15,2), [VENDEDOR] INTEGER, [CLIENTE] INTEGER, [STATUS] VARCHAR(40), ");
        sql.append("[FPAGTO] INTEGER, [PREV_ENTREGA] VARCHAR(10), [QTDE_PECAS] INTEGER, [TIPO_DESCONTO] VARCHAR(1), [OBS] VARCHAR(300),[ID_TAB_PRECO] INTEGER, ");
        sql.append("[CODIGO_EMPRESA] Integer, [COND_PAGTO] INTEGER, [LOTE_ENVIO] INTEGER, [PEDIDO_NOVO] CHAR(1), [CPF_CNPJ] VARCHAR(20), [EXCLUIDO] CHAR(1), ");
        sql.append("[ACRESCIMO] NUMERIC(9,2), [NOME_CLIENTE] VARCHAR(100), [CIDADE_UF] VARCHAR(155), [venda_online] CHAR(1), ");
        sql.append("[LATITUDE] Varchar(40), [LONGITUDE] Varchar(40), [DT_PREV_COMPRA] DATE, [MOSTRAR_PREV_COMPRA] CHAR(1), [PENDENTE_CONFIRM] CHAR(1), ");
        sql.append("[NUM_PEDIDO_ML] Varchar(100), [ML_FULL] CHAR(1), [ML_FALHA_CODPROD] CHAR(1), [DT_ENVIO] TIMESTAMP ");
        sql.append(")");

        dbSQLite.execSQL(sql.toString());
    }
    /*
       TABELA RESPONSAVEL POR REUNIR AS INFORMACOES DA
       EMPRESA
    */
    private void criaTabelaEmpresa(SQLiteDatabase dbSQLite) {
        // EMPRESA is in excluirTabelas, so it is rebuilt empty on every upgrade.
        StringBuffer sql = new StringBuffer();
        sql.append("Create Table if not exists EMPRESA ");
        sql.append("( [_id] Integer primary key not null, [razao] varchar(100), [dir_galeria_fotos] varchar(50), ");
        sql.append("[BloquearDescPorValor] Varchar(1),  [PercentMaxDesconto] Numeric(6,2), [ENDERECO] VARCHAR(100), ");
        sql.append("[BAIRRO] VARCHAR(100), [CEP] VARCHAR(10), [NUMERO] VARCHAR(20), [CIDADE] VARCHAR(100), ");
        sql.append("[UF] CHAR(2), [FONE] VARCHAR(20), [EMAIL] VARCHAR(155) ");
        sql.append(")");
        dbSQLite.execSQL(sql.toString());
    }

    /*
      METODO RESPONSAVEL POR CRIAR A TABELA DE
      CLIENTES INATIVOS E SUA ULTIMA COMPRA
    */
    private void criarTabelaClientesInativos(SQLiteDatabase dbSQLite) {
        StringBuilder sql = new StringBuilder();
        // CLI_COMPRAS_INATIVOS has no key and is one of the tables cleared on upgrade.
        sql.append("Create Table if not exists CLI_COMPRAS_INATIVOS");
        sql.append("([CODIGO] INTEGER, [NOME] VARCHAR(100), [FONE] VARCHAR(20), [CELULAR] VARCHAR(20), ");
        sql.append("[CIDADE] VARCHAR(100), [DT_ULT_COMPRA] DATE)");

        dbSQLite.execSQL(sql.toString());
    }

    /*
        TABELA RESPONSAVEL POR ARMAZENAR OS TAMANHOS
        USADOS NA GRADE DE PRODUTOS
     */
    private void criarTabelaTamanhos(SQLiteDatabase dbSQLite) {
        StringBuffer sql = new StringBuffer();
        sql.append("CREATE TABLE IF NOT EXISTS TAMANHO(");
        sql.append("[_id] INTEGER NOT NULL PRIMARY KEY, [DESCRICAO] VARCHAR(100), [SELECIONADO] VARCHAR(1), [ORDENAR] INTEGER");
        sql.append(")");

        try {
            dbSQLite.execSQL(sql.toString());
        } catch (Exception ex) {
            // The failure is reported through Util.alertOk with the stored context instead of a
            // log, and nothing is rethrown, so criarTabelas continues with criaTabelaCor.
            Util.alertOk(contexto, "Erro ao criar Tabela de Tamanhos", "Atenção", null);
        }

    }

    public void criaTabelaCor(SQLiteDatabase dbSQLite) {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS CAD_COR ([_ID] INTEGER NOT NULL PRIMARY KEY, ");
        sql.append("[DESCRICAO] VARCHAR(100), [SELECIONADA] VARCHAR(1) )");
        dbSQLite.execSQL(sql.toString());
    }

    /*
        tabela de grade de produtos por cor e tamanho
     */
    public void criarTabelaGradeTam(SQLiteDatabase dbSQLite) {
        StringBuffer sql = new StringBuffer();
        sql.append("CREATE TABLE IF NOT EXISTS GRADEPRODUTOS(");
        sql.append("[produto] integer not null, [cor] integer not null, [tamanho] integer not null, ");
        // One row per product, color and size: product 100 in color 2 with sizes 3 and 4 needs two
        // rows, each with its own estoque and preco.
        sql.append("[estoque] integer, [preco] numeric(9,2), primary key(produto, cor, tamanho)");
        sql.append(")");

        dbSQLite.execSQL(sql.toString());
    }

    /*
       tabela responsavel por armazenar dados da
       ultima compra de um cliente
    */
    public void criarTabDadosUltCompra(SQLiteDatabase dbSQLite) {
        StringBuffer sql = new StringBuffer();
        sql.append("CREATE TABLE IF NOT EXISTS dadosUltCompra(");
        sql.append("[_id] INTEGER primary key not null, [produto] INTEGER, [qtd] numeric(9,2), ");
        sql.append("[valor_ult_compra] numeric(9,2), [dt_ult_compra] Date, [qtd_ult_compra] numeric(9,2), ");
        sql.append("[dias_sem_comprar] integer, [id_vendedor] integer, [id_cliente_ti] integer, [id_cliente] integer, ");
        // qtdComprar is declared double, which gives it REAL affinity, unlike the numeric(9,2)
        // quantity columns before it.
        sql.append("[qtdComprar] double)");

        dbSQLite.execSQL(sql.toString());
    }

    /*
        tabela responsavel por armazenar as
        versões do banco
     */
    public void criarTabelaControleVersao(SQLiteDatabase dbSQLite) {
        StringBuffer sql = new StringBuffer();
        sql.append("CREATE TABLE IF NOT EXISTS ControleVersao(");
        sql.append("[_id] INTEGER not null, [versao] VARCHAR(20), ");
        // _id is the primary key, so each version row has its own id. Both ControleVersao tables
        // are in excluirTabelas, so rows written here are cleared on upgrade.
        sql.append("[titulo] Varchar(255), [visto] CHAR(1), primary key (_id) )");
        dbSQLite.execSQL(sql.toString());
    }

    /*
        tabela responsavel por amrazenar mudancas
        de uma determinada versao do sistema
     */
    public void criarTabelaControleVersaoItem(SQLiteDatabase dbSQLite) {
        StringBuffer sql = new StringBuffer();
        sql.append("CREATE TABLE IF NOT EXISTS ControleVersaoItem(");
        sql.append("[idVersao] INTEGER NOT NULL, [nitem] INTEGER NOT NULL, [alteracao] Blob, ");
        // The (idVersao, nitem) key lets one version list several changes numbered 1, 2, 3. No
        // foreign key links idVersao to ControleVersao.
        sql.append("[linkVideo] Varchar(255), primary key(idVersao, nitem) )");
        dbSQLite.execSQL(sql.toString());
    }

    /*
      cadastro de versao do sistema
    */
    public void CadastrarVersao7_2_4(SQLiteDatabase dbSQLite) {
        ControleVersaoDAO controleVersaoDAO;
        ControleVersaoBanco controleVersaoBanco;
        ControleVersaoItem controleVersaoItem;

        // Builds one version record marked N in visto with a single change item, then passes it to
        // ControleVersaoDAO.insert along with the database given. The ControleVersao tables must
        // already exist in that database.
        controleVersaoDAO = new ControleVersaoDAO(contexto, dbSQLite);
        controleVersaoBanco = new ControleVersaoBanco();
        controleVersaoBanco.setVersao("7.2.4");
        controleVersaoBanco.setTitulo("Adicionado função de consulta de CNPJ de clientes online");
        controleVersaoBanco.setVisto("N");

        // adicionar itens
        controleVersaoItem = new ControleVersaoItem();
        controleVersaoItem.setAlteracao("Adicionado função de consulta de CNPJ de clientes online");

        StringBuffer texto = new StringBuffer();
        texto.append("Para acessar esta função, acesse a tela de listagem de clientes, abre a tela de inserção de um novo cliente, ");
        texto.append("pressione a tecla menu do dispositivo e clique no menu CONSULTAR CNPJ ");
        texto.append("na tela suspensa que aparecer digite o cnpj desejado e clique no botão consultar. ");
        texto.append("Aguarde a consulta ser processada e caso a consulta seja realizada com sucesso, a tela será preenchida com os dados do cliente ");

        // This is the second setAlteracao call on the same item, made after the short text set
        // above, so the longer instructions are passed last.
        controleVersaoItem.setAlteracao( texto.toString() );
        controleVersaoItem.setLinkVideo("https://www.youtube.com/watch?v=SmuYsMAQbOM");

        controleVersaoBanco.getItems().add(controleVersaoItem);

        // adiciona a versao no banco do aplicativo
        controleVersaoDAO.insert( controleVersaoBanco );
    }

    public boolean criarTabelaTabPrecoFPagto(SQLiteDatabase dbSQLite) {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS TAB_PRECO_FPAGTO(                   ");
        sql.append("[ID_TAB_PRECO] INTEGER NOT NULL, [ID_FPAGTO] INTEGER NOT NULL, ");
        sql.append("[P_MAX_DESCONTO] Float(9,2), ");
        sql.append("PRIMARY KEY (ID_TAB_PRECO, ID_FPAGTO))                         ");

        // Returns false instead of throwing. criarTabelas ignores the result, so a failed create
        // does not stop the tables after it.
        try {
            dbSQLite.execSQL(sql.toString());
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    public boolean criarTabelaCidades(SQLiteDatabase dbSQLite) {

        StringBuilder sql = new StringBuilder();
        sql.append("Create table if not exists cidades( ");
        sql.append("[ID] INTEGER NOT NULL PRIMARY KEY, ");
        sql.append("[NOME] VARCHAR(100), [UF] CHAR(2)  ");
        sql.append(")");

        // cidades is in excluirTabelas and is rebuilt empty on every upgrade; ID is its rowid
        // alias.
        try {
            dbSQLite.execSQL(sql.toString());
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    public boolean criarTabelaPrecoVendedor(SQLiteDatabase dbSQLite) {

        StringBuilder sql = new StringBuilder();
        sql.append("Create table if not exists tabPrecoVendedor( ");
        sql.append("[idVendedor] INTEGER NOT NULL, ");
        // The pair key stops a seller being linked to the same price table twice: (3, 1) can exist
        // only once.
        sql.append("[idTabPreco] INTEGER NOT NULL, PRIMARY KEY(idVendedor, idTabPreco) ");
        sql.append(")");

        try {
            dbSQLite.execSQL(sql.toString());
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    public boolean criarTabPrecoCliente(SQLiteDatabase dbSQLite) {
        StringBuilder sql = new StringBuilder();
        sql.append("Create table if not exists tabPrecoCliente( ");
        // tabPrecoCliente has no key, so the same client and table pair may repeat.
        sql.append("[id] INTEGER NOT NULL, ");
        sql.append("[id_cliente] INTEGER NOT NULL, ");
        sql.append("[id_tabela] INTEGER NOT NULL, ");
        sql.append("[nome_cliente] VARCHAR(155), ");
        sql.append("[nome_tabela] VARCHAR(155) ");
        sql.append(")");

        try {
            dbSQLite.execSQL(sql.toString());
            return true;
        } catch (Exception ex) {
            return false;
        }
    }


    public boolean criarTabVideoAjuda(SQLiteDatabase dbSQLite) {
        StringBuilder sql = new StringBuilder();
        sql.append("Create table if not exists videos_ajuda( ");
        sql.append("[id] INTEGER NOT NULL, ");
        sql.append("[id_video] VARCHAR(60) NOT NULL, ");
        sql.append("[titulo] VARCHAR(100) ");
        sql.append(")");

        // videos_ajuda has no key and is not in excluirTabelas, so its rows survive upgrades.
        try {
            dbSQLite.execSQL(sql.toString());
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /*
       tabela responsavel por guardar informações
       simplificadas sobre equipes
     */
    public boolean criarTabEquipe(SQLiteDatabase dbSQLite) {
        StringBuilder sql = new StringBuilder();
        sql.append("Create table if not exists equipes( ");
        // id is a local AUTOINCREMENT key, and id_web is a separate NOT NULL column, so local ids
        // and id_web values need not match.
        sql.append("[id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ");
        sql.append("[id_web] INTEGER NOT NULL, ");
        sql.append("[nome] VARCHAR(155) NOT NULL, ");
        sql.append("[segunda] VARCHAR(1), ");
        sql.append("[terca] VARCHAR(1), ");
        sql.append("[quarta] VARCHAR(1), ");
        sql.append("[quinta] VARCHAR(1), ");
        sql.append("[sexta] VARCHAR(1), ");
        sql.append("[sabado] VARCHAR(1), ");
        sql.append("[domingo] VARCHAR(1), ");
        // These three goal columns get REAL affinity; the (9,2) size is ignored.
        sql.append("[meta_mes_antes] Float(9,2), ");
        sql.append("[meta_mes_atual] Float(9,2), ");
        sql.append("[meta_mes_seguinte] Float(9,2), ");
        sql.append("[id_supervisor] INTEGER ");
        sql.append(")");
        try {
            dbSQLite.execSQL(sql.toString());
            return true;
        } catch (Exception ex) {
            Log.e("ERRO_TB_EQUIPE", ex.getMessage());
            return false;
        }
    }

    /*
       tabela responsavel realizar a equivalencia de vendedores
       que estao vinculados a uma equipe
    */
    public boolean criarTabVendedoresEquipe(SQLiteDatabase dbSQLite) {
        StringBuilder sql = new StringBuilder();
        sql.append("Create table if not exists vendedores_equipe( ");
        // No key here, so the same team and seller pair may be inserted twice.
        sql.append("[id_equipe] INTEGER NOT NULL, ");
        sql.append("[id_vendedor] INTEGER NOT NULL ");
        sql.append(")");
        try {
            dbSQLite.execSQL(sql.toString());
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /*
       tabela responsavel por desconto progressivo no processo
       de venda
     */
    public boolean criarTabDescProgressivo(SQLiteDatabase dbSQLite) {
        StringBuilder sql = new StringBuilder();
        sql.append("Create table if not exists desconto_progressivo( ");
        sql.append("[id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ");
        sql.append("[id_produto] INTEGER NOT NULL, ");
        // Several rows per product can hold different qtd values, for example product 5 at qtd 10
        // and at qtd 20 with two prices; nothing stops two rows with the same qtd.
        sql.append("[qtd] INTEGER NOT NULL, ");
        sql.append("[preco_venda] Float(9,2) NOT NULL ");
        sql.append(")");
        try {
            dbSQLite.execSQL(sql.toString());
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    public void criarTabDevolucoes(SQLiteDatabase dbSQLite) {
        StringBuilder sql = new StringBuilder();
        sql.append("Create table if not exists devolucoes( ");
        sql.append("[id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ");
        sql.append("[id_cliente] INTEGER NOT NULL, ");
        sql.append("[valor] FLOAT NOT NULL ");
        sql.append(")");

        // Any failure is ignored without a log, and this creator returns void, unlike the boolean
        // ones around it.
        try {
            dbSQLite.execSQL(sql.toString());
        } catch (Exception ex) {

        }
    }

    public boolean criarTabFaltaDev(SQLiteDatabase dbSQLite) {
        StringBuilder sql = new StringBuilder();
        sql.append("Create table if not exists faltas_devs( ");
        sql.append("[id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ");
        sql.append("[id_pedido] INTEGER NOT NULL, ");
        sql.append("[data_pedido] DATE NOT NULL, ");
        sql.append("[id_cliente] INTEGER NOT NULL, ");
        sql.append("[id_vendedor] INTEGER NOT NULL, ");
        sql.append("[id_produto] INTEGER NOT NULL, ");
        sql.append("[desc_prod] VARCHAR(155) NOT NULL, ");
        sql.append("[qtd] Float(9,2) NOT NULL, ");
        // tipo is a NOT NULL one-character column, so every row must supply a value. Apart from
        // the auto-assigned id, motivo is the only column that may be left null.
        sql.append("[tipo] Char(1) NOT NULL, ");
        sql.append("[motivo] VarChar(155) ");
        sql.append(")");

        try {
            dbSQLite.execSQL(sql.toString());
            // Returns true whether the table was just created or already existed, since IF NOT
            // EXISTS makes both cases succeed.
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

}
