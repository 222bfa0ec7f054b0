/*
 * Turns a list of sales orders into XML text in two layouts: one rooted at XMLPedidos and one
 * rooted at Pedidos. Each builder first reads the stored lot number, adds one and saves it back
 * through ConfigGeralDAO. It then writes that same number into every order, so each call uses up a
 * new lot even when the list is empty. For each order it writes header fields, a payment-condition
 * letter and one ItemPedido per item. For each item it asks ItemGradePedidoDAO for the color and
 * size breakdown, and free text from observations, descriptions and grade labels goes through
 * escapeXml before being appended.
 */
package br.com.garvelor.xmlmapper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import br.com.ellemex.DAO.ConfigGeralDAO;
import br.com.ellemex.DAO.ItemGradePedidoDAO;
import br.com.garvelor.bean.ConfigGeralBean;
import br.com.garvelor.bean.ItensPedidoBean;
import br.com.garvelor.bean.PedidoBean;
import br.com.garvelor.cadastros.ItemGradePedido;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Holds the orders to export. One instance can be rendered by either builder, and each render call
 * advances the stored lot number again.
 */
public class PedidoXML {

    /**
     * Keeps the caller's list reference, not a copy. The builders read it by index and never add
     * or remove entries.
     */
    private List<PedidoBean> listaPedidoBean;

    public PedidoXML(List<PedidoBean> listaPedidoBean)
    {
        this.listaPedidoBean = listaPedidoBean;
    }

    /**
     * Replaces the five XML special characters with entity references, so a & b<c becomes a &amp;
     * b&lt;c, and passes every other character through unchanged. Null input returns null, which
     * the string concatenation in the builders then writes as the literal text null.
     */
    private static String escapeXml(String value)
    {
        if (value == null)
            return null;
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            switch (c)
            {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Builds the XMLPedidos document for every order. Data and DtImportacao come from each order's
     * own date, while Horas comes from the clock. Every order must have non-null data,
     * prev_entrega, status and obs, and every item a non-null description, because these are
     * dereferenced directly.
     */
    public String getXML(Context contexto, SQLiteDatabase dbSQLite)
    {
        StringBuilder xml = new StringBuilder();
        Integer qtd_pecas;
        String dt_prev_entrega;

        xml.append("<XMLPedidos>");

        // Takes the lot after the stored one: a stored lot of 41 gives 42, which is saved below
        // and written as NumPedKukixo on every order of this call.
        Integer iLote = Util.getLote(contexto,dbSQLite) + 1;
        ItemGradePedidoDAO itemGradePedidoDAO = new ItemGradePedidoDAO(contexto,dbSQLite);


        // The new lot is saved before any XML is built, so it stays used even if building fails
        // later or the text is never sent.
        ConfigGeralDAO configDAO = new ConfigGeralDAO(contexto,dbSQLite);
        ConfigGeralBean configBean = configDAO.getGeralBean();
        configBean.setLote(iLote);
        configDAO.update(configBean);


        for (int i = 0; i < listaPedidoBean.size(); i++)
        {
            // The Item attribute numbers orders from 1 in list order.
            xml.append("<Pedido Item='" + String.valueOf(i + 1) + "'>");

            qtd_pecas = listaPedidoBean.get(i).getQtde_pecas();
            Integer fpagto = listaPedidoBean.get(i).getFpagto();


            // A non-positive piece count falls back to the number of item lines, not the sum of
            // their quantities. An order with qtde_pecas 0 and three items reports 3.
            if (listaPedidoBean.get(i).getQtde_pecas() <= 0)
                qtd_pecas = listaPedidoBean.get(i).getItensPedidoBean().size();

            // Both formatters use the device's default time zone and locale and are recreated for
            // each order.
            SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat formatoHoras = new SimpleDateFormat("HH:mm:ss");
            Date data = listaPedidoBean.get(i).getData();

            // Without a delivery forecast, use 30 days from today
            dt_prev_entrega = listaPedidoBean.get(i).getPrev_entrega();
            // The long literal keeps the 30-day offset of 2,592,000,000 ms from overflowing int
            // arithmetic. A forecast made only of spaces also counts as empty, and a non-empty
            // forecast is sent exactly as stored, without reformatting.
            if (listaPedidoBean.get(i).getPrev_entrega().trim().equals(""))
                dt_prev_entrega = formato.format(Util.getDataAtual().getTime() + 30L * 24 * 60 * 60 * 1000);

            // Horas is the time the XML is generated, not the time of the order.
            Date horas = new Date();
            xml.append("<ID>" + String.valueOf(listaPedidoBean.get(i).get_ID()) + "</ID>");
            xml.append("<Data>" + formato.format(data) + "</Data>");
            xml.append("<Horas>" + formatoHoras.format(horas) + "</Horas>");
            xml.append("<Total_Bruto>" + Util.formatFloat("0.00", listaPedidoBean.get(i).getTotal_bruto(),false) + "</Total_Bruto>");
            xml.append("<Desconto>" + Util.formatFloat("0.00", listaPedidoBean.get(i).getDesconto(),false) + "</Desconto>");
            xml.append("<Total_Liquido>" + Util.formatFloat("0.00", listaPedidoBean.get(i).getTotal_liquido(),false) + "</Total_Liquido>");
            xml.append("<Vendedor>" + String.valueOf(listaPedidoBean.get(i).getVendedor()) + "</Vendedor>");
            xml.append("<Cliente>" + String.valueOf(listaPedidoBean.get(i).getCliente()) + "</Cliente>");

            // Orders waiting for a reply are reported as ENVIADO. Any other status is written as
            // stored, untrimmed and not escaped.
            if (listaPedidoBean.get(i).getStatus().trim().equals("AGUARDE_RETORNO"))
                xml.append("<Status>ENVIADO</Status>");
            else
                xml.append("<Status>" + listaPedidoBean.get(i).getStatus() + "</Status>");

            xml.append("<Fpagto>" + String.valueOf(fpagto) + "</Fpagto>");

            xml.append("<Previsao_Entrega>" + dt_prev_entrega + "</Previsao_Entrega>");
            xml.append("<Qtd_Pecas>" + String.valueOf(qtd_pecas) + "</Qtd_Pecas>");
            xml.append("<Importar>S</Importar>");
            // Formatting the order date's millisecond value gives the same day as Data.
            xml.append("<DtImportacao>" + formato.format(data.getTime()) + "</DtImportacao>");
            xml.append("<Obs>" + escapeXml(listaPedidoBean.get(i).getObs().trim()) + "</Obs>");
            xml.append("<CodigoEmpresa>" + String.valueOf(listaPedidoBean.get(i).getCodigo_empresa()) + "</CodigoEmpresa>");
            // All orders of this batch share one lot number, while NumPedVendedor repeats the
            // local order ID.
            xml.append("<NumPedKukixo>" + String.valueOf(iLote) + "</NumPedKukixo>");
            xml.append("<NumPedVendedor>" + String.valueOf(listaPedidoBean.get(i).get_ID()) + "</NumPedVendedor>");
            xml.append("<DT_Finalizacao />");
            String xCondPagto = "";
            // Maps formaPagto codes to letters: 1 to B, 2 to C, 3 to A, 4 to F and 5 to T. Code 0
            // and any unlisted code leave COND_PAGTO empty. This is separate from Fpagto, which is
            // sent as the raw number.
            if (listaPedidoBean.get(i).getFormaPagto() == 0)
                xCondPagto = "";
            else if (listaPedidoBean.get(i).getFormaPagto() == 1)
                xCondPagto = "B";
            else if (listaPedidoBean.get(i).getFormaPagto() == 2)
                xCondPagto = "C";
            else if (listaPedidoBean.get(i).getFormaPagto() == 3)
                xCondPagto = "A";
            else if (listaPedidoBean.get(i).getFormaPagto() == 4)
                xCondPagto = "F";
            else if (listaPedidoBean.get(i).getFormaPagto() == 5)
                xCondPagto = "T";

            xml.append("<COND_PAGTO>" + xCondPagto + "</COND_PAGTO>");

            // Items are numbered from 1 in list order, in both the Item attribute and Nitem.
            for (int j = 0; j < listaPedidoBean.get(i).getItensPedidoBean().size(); j++)
            {
                ItensPedidoBean item = listaPedidoBean.get(i).getItensPedidoBean().get(j);

                xml.append("<ItemPedido Item= '" + String.valueOf(j + 1) + "'>");

                xml.append("<Nitem>" + String.valueOf(j + 1) + "</Nitem>");
                xml.append("<Qtde>" + Util.formatFloat("0.00",item.getQTDE(),false) + "</Qtde>");
                xml.append("<Unitario>" + Util.formatFloat("0.00",item.getUNITARIO(),false) + "</Unitario>");
                xml.append("<Total>" + Util.formatFloat("0.00",item.getTOTAL(),false) + "</Total>");
                xml.append("<CodProd>" + String.valueOf(item.getCODPROD()) + "</CodProd>");
                xml.append("<Descricao>" + escapeXml(item.getDESCRICAO().trim()) + "</Descricao>");
                // CodBarra carries the product code, the same value as CodProd.
                xml.append("<CodBarra>" + String.valueOf(item.getCODPROD()) + "</CodBarra>");
                xml.append("<ObsItem>" + escapeXml(item.getOBSITEM()) + "</ObsItem>");
                // Both commission fields are always sent as zero.
                xml.append("<PComissao>0.00</PComissao>");
                xml.append("<VlComissao>0.00</VlComissao>");


                // Fetches the color and size rows for this order and product, and an item with no
                // rows gets no Grade element. The lookup depends only on order ID and product
                // code, so two items with the same product in one order repeat the same rows.
                List<ItemGradePedido> grade = itemGradePedidoDAO.getByPedido(listaPedidoBean.get(i).get_ID(),item.getCODPROD(),0);
                for (int k = 0; k < grade.size(); k++)
                {
                    xml.append("<Grade>");
                    xml.append("<Cor>"+ String.valueOf(grade.get(k).getCor().getId()) +"</Cor>");
                    xml.append("<DescCor>"+escapeXml(grade.get(k).getCor().getDescricao())+"</DescCor>");
                    xml.append("<Tamanho>"+grade.get(k).getTamanho().getId()+"</Tamanho>");
                    xml.append("<DescTam>"+escapeXml(grade.get(k).getTamanho().getDescricao())+"</DescTam>");
                    xml.append("<Qtde>"+String.valueOf(grade.get(k).getQtde())+"</Qtde>");
                    // Each Grade repeats the item's unit price and line total. These are not
                    // scaled to the grade's own quantity.
                    xml.append("<ValorUnitario>"+Util.formatFloat("0.00",item.getUNITARIO(),false)+"</ValorUnitario>");
                    xml.append("<ValorTotal>"+Util.formatFloat("0.00",item.getTOTAL(),false)+"</ValorTotal>");

                    xml.append("</Grade>");
                }

                xml.append("</ItemPedido>");
            }

            xml.append("</Pedido>");
        }

        // With an empty order list the result is just the two root tags, yet the lot has still
        // been advanced and saved.
        xml.append("</XMLPedidos>");

        return xml.toString();
    }




    /**
     * Builds the Pedidos layout with the same lot handling and the same item and grade structure
     * as getXML. It differs in four ways: it defaults Fpagto, rebuilds the order date from the
     * current month, sends the status unchanged and adds an empty Tipo_Desconto element.
     */
    public String getXMLConfeccao(Context contexto, SQLiteDatabase dbSQLite)
    {
        StringBuilder xml = new StringBuilder();
        Integer qtd_pecas;
        String dt_prev_entrega;

        xml.append("<Pedidos>");

        // Same lot step as getXML, so calling both builders on one instance advances the stored
        // lot twice.
        Integer iLote = Util.getLote(contexto,dbSQLite) + 1;

        Conexao conexao = new Conexao(contexto, Util.getDataBaseName(contexto),null,Util.getVersaoDB());

        ItemGradePedidoDAO itemGradePedidoDAO = new ItemGradePedidoDAO(contexto,dbSQLite);


        ConfigGeralDAO configDAO = new ConfigGeralDAO(contexto,dbSQLite);
        ConfigGeralBean configBean = configDAO.getGeralBean();
        configBean.setLote(iLote);
        configDAO.update(configBean);


        for (int i = 0; i < listaPedidoBean.size(); i++)
        {
            xml.append("<Pedido Item='" + String.valueOf(i + 1) + "'>");

            qtd_pecas = listaPedidoBean.get(i).getQtde_pecas();
            Integer fpagto = listaPedidoBean.get(i).getFpagto();
            // A non-positive payment code is sent as 24: 0 becomes 24, while 3 stays 3.
            if (fpagto <= 0)
                fpagto = 24;


            if (listaPedidoBean.get(i).getQtde_pecas() <= 0)
                qtd_pecas = listaPedidoBean.get(i).getItensPedidoBean().size();

            SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat formatoHoras = new SimpleDateFormat("HH:mm:ss");
            // Current month and year, with the day of the month taken from the order date
            Date data = new Date();
            // Date.setDate is lenient. An order dated the 31st, processed in a 30-day month, rolls
            // over to the 1st of the next month. The time of day stays at the current clock time.
            data.setDate(listaPedidoBean.get(i).getData().getDate());

            // Without a delivery forecast, use 30 days from today
            dt_prev_entrega = listaPedidoBean.get(i).getPrev_entrega();
            if (listaPedidoBean.get(i).getPrev_entrega().trim().equals(""))
                dt_prev_entrega = formato.format(Util.getDataAtual().getTime() + 30L * 24 * 60 * 60 * 1000);

            // As in getXML, Horas is the generation time.
            Date horas = new Date();
            xml.append("<ID>" + String.valueOf(listaPedidoBean.get(i).get_ID()) + "</ID>");
            xml.append("<Data>" + formato.format(data) + "</Data>");
            xml.append("<Horas>" + formatoHoras.format(horas) + "</Horas>");
            xml.append("<Total_Bruto>" + Util.formatFloat("0.00", listaPedidoBean.get(i).getTotal_bruto(),false) + "</Total_Bruto>");
            xml.append("<Desconto>" + Util.formatFloat("0.00", listaPedidoBean.get(i).getDesconto(),false) + "</Desconto>");
            xml.append("<Total_Liquido>" + Util.formatFloat("0.00", listaPedidoBean.get(i).getTotal_liquido(),false) + "</Total_Liquido>");
            xml.append("<Vendedor>" + String.valueOf(listaPedidoBean.get(i).getVendedor()) + "</Vendedor>");
            xml.append("<Cliente>" + String.valueOf(listaPedidoBean.get(i).getCliente()) + "</Cliente>");

            // Unlike getXML, AGUARDE_RETORNO is not translated here.
            xml.append("<Status>" + listaPedidoBean.get(i).getStatus() + "</Status>");

            xml.append("<Fpagto>" + String.valueOf(fpagto) + "</Fpagto>");

            xml.append("<Previsao_Entrega>" + dt_prev_entrega + "</Previsao_Entrega>");
            xml.append("<Qtd_Pecas>" + String.valueOf(qtd_pecas) + "</Qtd_Pecas>");
            xml.append("<Importar>S</Importar>");
            // Uses the rebuilt date, so DtImportacao always equals Data.
            xml.append("<DtImportacao>" + formato.format(data.getTime()) + "</DtImportacao>");
            // This empty element appears only in this layout.
            xml.append("<Tipo_Desconto/>");
            xml.append("<Obs>" + escapeXml(listaPedidoBean.get(i).getObs().trim()) + "</Obs>");
            xml.append("<CodigoEmpresa>" + String.valueOf(listaPedidoBean.get(i).getCodigo_empresa()) + "</CodigoEmpresa>");
            // Every order of this call gets the same lot value.
            xml.append("<NumPedKukixo>" + String.valueOf(iLote) + "</NumPedKukixo>");
            xml.append("<NumPedVendedor>" + String.valueOf(listaPedidoBean.get(i).get_ID()) + "</NumPedVendedor>");
            xml.append("<DT_Finalizacao />");
            String xCondPagto = "";
            // Same code-to-letter mapping as getXML: codes outside 1 to 5 produce an empty
            // COND_PAGTO.
            if (listaPedidoBean.get(i).getFormaPagto() == 0)
                xCondPagto = "";
            else if (listaPedidoBean.get(i).getFormaPagto() == 1)
                xCondPagto = "B";
            else if (listaPedidoBean.get(i).getFormaPagto() == 2)
                xCondPagto = "C";
            else if (listaPedidoBean.get(i).getFormaPagto() == 3)
                xCondPagto = "A";
            else if (listaPedidoBean.get(i).getFormaPagto() == 4)
                xCondPagto = "F";
            else if (listaPedidoBean.get(i).getFormaPagto() == 5)
                xCondPagto = "T";

            xml.append("<COND_PAGTO>" + xCondPagto + "</COND_PAGTO>");

            for (int j = 0; j < listaPedidoBean.get(i).getItensPedidoBean().size(); j++)
            {
                ItensPedidoBean item = listaPedidoBean.get(i).getItensPedidoBean().get(j);

                xml.append("<ItemPedido Item= '" + String.valueOf(j + 1) + "'>");

                xml.append("<Nitem>" + String.valueOf(j + 1) + "</Nitem>");
                xml.append("<Qtde>" + Util.formatFloat("0.00",item.getQTDE(),false) + "</Qtde>");
                xml.append("<Unitario>" + Util.formatFloat("0.00",item.getUNITARIO(),false) + "</Unitario>");
                xml.append("<Total>" + Util.formatFloat("0.00",item.getTOTAL(),false) + "</Total>");
                xml.append("<CodProd>" + String.valueOf(item.getCODPROD()) + "</CodProd>");
                xml.append("<Descricao>" + escapeXml(item.getDESCRICAO().trim()) + "</Descricao>");
                xml.append("<CodBarra>" + String.valueOf(item.getCODPROD()) + "</CodBarra>");
                xml.append("<ObsItem>" + escapeXml(item.getOBSITEM()) + "</ObsItem>");
                xml.append("<PComissao>0.00</PComissao>");
                xml.append("<VlComissao>0.00</VlComissao>");


                // Same grade lookup as getXML, reading through the dbSQLite handle passed in.
                List<ItemGradePedido> grade = itemGradePedidoDAO.getByPedido(listaPedidoBean.get(i).get_ID(),item.getCODPROD(),0);
                for (int k = 0; k < grade.size(); k++)
                {
                    xml.append("<Grade>");
                    xml.append("<Cor>"+ String.valueOf(grade.get(k).getCor().getId()) +"</Cor>");
                    xml.append("<DescCor>"+escapeXml(grade.get(k).getCor().getDescricao())+"</DescCor>");
                    xml.append("<Tamanho>"+grade.get(k).getTamanho().getId()+"</Tamanho>");
                    xml.append("<DescTam>"+escapeXml(grade.get(k).getTamanho().getDescricao())+"</DescTam>");
                    xml.append("<Qtde>"+String.valueOf(grade.get(k).getQtde())+"</Qtde>");
                    // As in getXML, grade rows repeat the item-level price and total.
                    xml.append("<ValorUnitario>"+Util.formatFloat("0.00",item.getUNITARIO(),false)+"</ValorUnitario>");
                    xml.append("<ValorTotal>"+Util.formatFloat("0.00",item.getTOTAL(),false)+"</ValorTotal>");

                    xml.append("</Grade>");
                }

                xml.append("</ItemPedido>");
            }

            xml.append("</Pedido>");
        }

        // The closing root matches the Pedidos opening tag rather than XMLPedidos.
        xml.append("</Pedidos>");

        return xml.toString();
    }



}
