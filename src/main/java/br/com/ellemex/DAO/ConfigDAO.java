/*
 * Loads one row of config_geral into a ConfigBean, turning single-letter flags into booleans and a
 * product-search enum. If the id matches no row, a bean with its default field values is returned,
 * not null. Unreadable date and numeric columns fall back to defaults, so one bad value does not
 * stop the rest of the load.
 */
package br.com.ellemex.DAO;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.garvelor.enuns.E_PESQUISA_PRODUTO;
import br.com.garvelor.objetos.ConfigBean;
import br.com.garvelor.util.Util;

public class ConfigDAO {

    private Context contexto;
    private SQLiteDatabase dbSQLite;

    public ConfigDAO(Context context, SQLiteDatabase db){
        contexto = context;
        this.dbSQLite = db;
    }

    public ConfigBean getById(int id){

        ConfigBean config = new ConfigBean();

        // This holds only the FROM clause, which is appended after the column list below. Columns
        // are then read by their position in that list, 0 to 15.
        String sql = "from config_geral where _id = " + String.valueOf(id);
        Cursor dados = dbSQLite.rawQuery("select _id, login, path_servidor, vendedor, " +
                        "num_pedido, tab_preco, dt_ult_importacao, ip_servidor, " +
                        "usar_ip_servidor, ramo_atividade, padrao_pesquisa_produto, bloq_cli_limite," +
                        " IMPORT_TB_PRECO_AUTOMATICO, BLOQ_PROD_TAB_PRECO, cod_cli_ml, prod_inativo_app " +
                        sql, null);
        if(dados.moveToFirst()){
            config.setId(dados.getInt(0));
            config.setLogin(dados.getString(1));
            config.setPath_servidor(dados.getString(2));
            config.setVendedor(dados.getInt(3));
            config.setNum_pedido(dados.getInt(4));
            config.setTab_preco(dados.getInt(5));
            try{
                // A missing or malformed import date is ignored, leaving that field unset.
                config.setDT_ULT_IMPORTACAO(Util.StringToDate(dados.getString(6), "yyyy-MM-dd"));
            }catch (Exception ex){}

            config.setRamoAtividade(dados.getString(9));

            // D, C and R select search by description, code and reference. Any other value,
            // including null, leaves the bean's default.
            if("D".equals(dados.getString(10))){
                config.setPadraoPesquisaProduto(E_PESQUISA_PRODUTO.DESCRICAO);
            } else if("C".equals(dados.getString(10))){
                config.setPadraoPesquisaProduto(E_PESQUISA_PRODUTO.CODIGO);
            } else if("R".equals(dados.getString(10))){
                config.setPadraoPesquisaProduto(E_PESQUISA_PRODUTO.REFERENCIA);
            }

            // Only an exact upper-case "S" enables a flag; "s", null or anything else gives false.
            // The same rule applies to the flags below.
            if("S".equals(dados.getString(11))){
                config.setBloqCliPorLimite(true);
            } else{
                config.setBloqCliPorLimite(false);
            }

            config.setImportTbPrecoAutomatico("S".equals(dados.getString(12)));

            if("S".equals(dados.getString(13))){
                config.setBloqProdTabPreco(true);
            } else {
                config.setBloqProdTabPreco(false);
            }

            try{
                // Falls back to 0 if the column cannot be read as an integer.
                config.setCodCliML(dados.getInt(14));
            }catch (Exception ex){
                config.setCodCliML(0);
            }

            try{
                // Falls back to not showing inactive products if the column cannot be read.
                config.setMostrarProdInativo(("S").equals(dados.getString(15)));
            }catch (Exception ex){
                config.setMostrarProdInativo(false);
            }
        }
        dados.close();

        return config;
    }
}
