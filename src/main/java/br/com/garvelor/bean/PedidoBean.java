/*
 * Holds one sales order in memory: header totals, customer and seller ids, payment, delivery,
 * invoice and location data, plus a list of order items and a list of installments. The
 * constructor marks the order "PENDENTE", zeroes the numeric header fields, sets empty text for
 * obs and tipo_desconto, and creates empty item and installment lists and an empty Cliente.
 * getPedido builds a fresh order from the local SQLite database. It reads the header through
 * PedidoDAO, then reads the items through ItensPedidoDAO on the same connection, and closes that
 * connection before returning. toString renders the main header fields as a multi-line text
 * report.
 */
package br.com.garvelor.bean;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import br.com.ellemex.DAO.ItensPedidoDAO;
import br.com.ellemex.DAO.PedidoDAO;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.objetos.ParcelasPedido;
import br.com.garvelor.util.Util;

import java.io.Serializable;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PedidoBean implements Serializable {

    private int _ID;
    /**
     * Kept separate from horas: toString prints only the date part of data and only the time part
     * of horas.
     */
    private Date data;
    private double total_bruto;
    private double desconto;
    private double total_liquido;
    private int vendedor;
    private int cliente;
    private String nomeCliente;
    private String cidadeUF;
    private List<ItensPedidoBean> itensPedidoBean;//itens do pedido
    private String status;
    /**
     * Kept apart from formaPagto, with its own getter and setter; the constructor zeroes both.
     */
    private int fpagto;
    /**
     * Held as text rather than a Date; getPrev_entrega turns a null value into an empty string.
     */
    private String prev_entrega;
    private int qtde_pecas;
    private String tipo_desconto;
    private String obs;
    private int id_tab_preco;
    private int loteEnvio;
    private int formaPagto;
    private List<ParcelasPedido> parcelamento;// lista de parcelas
    private Date horas;
    private String cpfCnpj;
    private String pedidoNovo;
    private boolean excluido;

    /**
     * Not set in the constructor, so it starts at 0.0 from the field default; toString still
     * prints it with two decimals.
     */
    private double acrescimo;

    private Date dtFaturamento; //data em que faturou
    private String celularCliente;
    private String foneCliente;

    private String latitude; //localização do pedido
    private String longitude; //localização do pedido

    private String descTabPreco;
    private Date prevNovaCompra;
    private String descCondPagto;
    private int idPedidoFirebird;
    private boolean naoMostrarPrevCompra;
    private Date dtEnvio;

    /**
     * **********
     * Utilizados no Mercado Livre
     *************
     */
    private Cliente ClienteML;
    private String numPedidoML;
    private boolean pedidoMLFull;
    private boolean falhaCodProdML;
    /**
     * Plain flags with no logic in this class; both this one and pendenteConfirmacao start as
     * false.
     */
    private boolean selecionado;
    private boolean pendenteConfirmacao;

    public boolean isPendenteConfirmacao() {
        return pendenteConfirmacao;
    }

    public void setPendenteConfirmacao(boolean pendenteConfirmacao) {
        this.pendenteConfirmacao = pendenteConfirmacao;
    }

    public boolean isSelecionado() {
        return selecionado;
    }

    public void setSelecionado(boolean selecionado) {
        this.selecionado = selecionado;
    }

    /**
     * Sets a known starting state so a new order can be filled in without null checks on status,
     * obs, tipo_desconto or the two lists; every numeric header field starts at 0.
     */
    public PedidoBean() {
        setStatus("PENDENTE");
        setTotal_bruto(0);
        setDesconto(0);
        setTotal_liquido(0);
        setId_tab_preco(0);
        setVendedor(0);
        setCliente(0);
        setQtde_pecas(0);
        setId_tab_preco(0);
        setObs("");
        setTipo_desconto("");
        setFormaPagto(0);
        setFpagto(0);


        // The lists start empty and non-null. They stay non-null only until setItensPedidoBean or
        // setParcelamento replaces them with another reference.
        itensPedidoBean = new ArrayList<>();
        parcelamento = new ArrayList<>();
        // getClienteML returns this placeholder object until setClienteML stores a different one.
        ClienteML = new Cliente();
    }

    public int getLoteEnvio() {
        return loteEnvio;
    }

    public void setLoteEnvio(int loteEnvio) {
        this.loteEnvio = loteEnvio;
    }

    public int get_ID() {
        return _ID;
    }

    public void set_ID(int _ID) {
        this._ID = _ID;
    }

    public Date getData() {
        return data;
    }

    public void setData(Date data) {
        this.data = data;
    }

    public double getTotal_bruto() {
        return total_bruto;
    }

    public void setTotal_bruto(double total_bruto) {
        this.total_bruto = total_bruto;
    }

    public double getDesconto() {
        return desconto;
    }

    public void setDesconto(double desconto) {
        this.desconto = desconto;
    }

    public double getTotal_liquido() {
        return total_liquido;
    }

    public void setTotal_liquido(double total_liquido) {
        this.total_liquido = total_liquido;
    }

    public int getVendedor() {
        return vendedor;
    }

    public void setVendedor(int vendedor) {
        this.vendedor = vendedor;
    }

    public int getCliente() {
        return cliente;
    }

    public void setCliente(int cliente) {
        this.cliente = cliente;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getFpagto() {
        return fpagto;
    }

    public void setFpagto(int fpagto) {
        this.fpagto = fpagto;
    }

    /**
     * Caches the empty string back into the field. After one call, toString prints an empty Prev.
     * Entrega instead of "null".
     */
    public String getPrev_entrega() {
        if (prev_entrega == null) {
            prev_entrega = "";
            return "";
        } else {
            return prev_entrega;
        }
    }

    public void setPrev_entrega(String prev_entrega) {
        this.prev_entrega = prev_entrega;
    }

    public int getQtde_pecas() {
        return qtde_pecas;
    }

    public void setQtde_pecas(int qtde_pecas) {
        this.qtde_pecas = qtde_pecas;
    }

    public String getTipo_desconto() {
        return tipo_desconto;
    }

    public void setTipo_desconto(String tipo_desconto) {
        this.tipo_desconto = tipo_desconto;
    }

    public String getObs() {
        return obs;
    }

    public void setObs(String obs) {
        this.obs = obs;
    }

    public int getId_tab_preco() {
        return id_tab_preco;
    }

    public void setId_tab_preco(int id_tab_preco) {
        this.id_tab_preco = id_tab_preco;
    }

    public int getFormaPagto() {
        return formaPagto;
    }

    public void setFormaPagto(int formaPagto) {
        this.formaPagto = formaPagto;
    }

    /**
     * Returns the live list, not a copy, so adding or removing through the result changes this
     * order directly.
     */
    public List<ItensPedidoBean> getItensPedidoBean() {
        return itensPedidoBean;
    }

    /**
     * Matches on each item's NITEM value, not on list position. For items with NITEM 1, 2 and 3,
     * deleteIndex(2) removes the element at index 1. Only the first match is removed. If no item
     * matches, the list is left unchanged.
     */
    public void deleteIndex(int nitem) {
        // The bound i <= size - 1 is the same as i < size. On an empty list it is -1, so the loop
        // body never runs. Breaking right after remove avoids reading past the shifted elements.
        for (int i = 0; i <= getItensPedidoBean().size() - 1; i++) {
            if (getItensPedidoBean().get(i).getNITEM() == nitem) {
                getItensPedidoBean().remove(i);
                break;
            }

        }
    }

    /**
     * Reads no state from this instance; it returns a different PedidoBean built by the DAO. The
     * database name and version both come from Util.
     */
    public PedidoBean getPedido(Context contexto, int id_pedido) {
        String dbName = Util.getDataBaseName(contexto);

        Conexao conexao = new Conexao(contexto, dbName, null, Util.getVersaoDB());
        SQLiteDatabase Conn = conexao.getWritableDatabase();
        PedidoBean pedido = null;

        try {
            PedidoDAO pedidoDAO = new PedidoDAO(contexto, Conn);
            // If this returns null, the assignment two lines below throws NullPointerException.
            // The finally block still closes the connection in that case.
            pedido = pedidoDAO.getPedido(id_pedido);

            ItensPedidoDAO itensPedidoDAO = new ItensPedidoDAO(contexto, Conn);
            // Replaces the loaded order's item list with the rows read for the same id, using the
            // same open connection as the header read.
            pedido.itensPedidoBean = itensPedidoDAO.getItensPedido(id_pedido);

        } finally {
            // Runs on success or failure, so the connection never stays open. The returned objects
            // must not rely on Conn after this point.
            Conn.close();
        }

        return pedido;
    }

    public int getCodigo_empresa() {
        return codigo_empresa;
    }

    public void setCodigo_empresa(int codigo_empresa) {
        this.codigo_empresa = codigo_empresa;
    }

    /**
     * Declared after its accessors; it starts at 0 and toString prints it as Empresa.
     */
    private int codigo_empresa;

    public List<ParcelasPedido> getParcelamento() {
        return parcelamento;
    }

    public void setParcelamento(List<ParcelasPedido> parcelamento) {
        this.parcelamento = parcelamento;
    }

    public Date getHoras() {
        return horas;
    }

    public void setHoras(Date horas) {
        this.horas = horas;
    }

    public String getCpfCnpj() {
        return cpfCnpj;
    }

    public void setCpfCnpj(String cpfCnpj) {
        this.cpfCnpj = cpfCnpj;
    }

    public String getPedidoNovo() {
        return pedidoNovo;
    }

    public void setPedidoNovo(String pedidoNovo) {
        this.pedidoNovo = pedidoNovo;
    }

    public boolean isExcluido() {
        return excluido;
    }

    public void setExcluido(boolean excluido) {
        this.excluido = excluido;
    }

    public double getAcrescimo() {
        return acrescimo;
    }

    public void setAcrescimo(double acrescimo) {
        this.acrescimo = acrescimo;
    }

    public String getNomeCliente() {
        return nomeCliente;
    }

    public void setNomeCliente(String nomeCliente) {
        this.nomeCliente = nomeCliente;
    }


    public String getCidadeUF() {
        return cidadeUF;
    }

    public void setCidadeUF(String cidadeUF) {
        this.cidadeUF = cidadeUF;
    }


    public Date getDtFaturamento() {
        return dtFaturamento;
    }

    public void setDtFaturamento(Date dtFaturamento) {
        this.dtFaturamento = dtFaturamento;
    }

    /**
     * Starts at 0 until set; toString prints it as num_nf.
     */
    private int numNF;

    public int getNumNF() {
        return numNF;
    }

    public void setNumNF(int numNF) {
        this.numNF = numNF;
    }


    public String getFoneCliente() {
        return foneCliente;
    }

    public void setFoneCliente(String foneCliente) {
        this.foneCliente = foneCliente;
    }

    public String getCelularCliente() {
        return celularCliente;
    }

    public void setCelularCliente(String celularCliente) {
        this.celularCliente = celularCliente;
    }

    public double getVlFrete() {
        return vlFrete;
    }

    public void setVlFrete(double vlFrete) {
        this.vlFrete = vlFrete;
    }

    /**
     * Not set in the constructor and not printed by toString, so it stays 0.0 unless set.
     */
    private double vlFrete;

    /**
     * Stores the given reference as is. Passing null makes getItensPedidoBean return null and
     * makes deleteIndex throw NullPointerException.
     */
    public void setItensPedidoBean(List<ItensPedidoBean> itensPedidoBean) {

        this.itensPedidoBean = itensPedidoBean;
    }

    private String condParcelamento;

    public String getCondParcelamento() {
        return condParcelamento;
    }

    public void setCondParcelamento(String condParcelamento) {
        this.condParcelamento = condParcelamento;
    }

    public String getDescFpagto() {
        return descFpagto;
    }

    public void setDescFpagto(String descFpagto) {
        this.descFpagto = descFpagto;
    }

    private String descFpagto;

    public String getVendaOnline() {
        return vendaOnline;
    }

    public void setVendaOnline(String vendaOnline) {
        this.vendaOnline = vendaOnline;
    }

    private String vendaOnline;

    @Override
    public String toString() {

        // Created on each call because SimpleDateFormat keeps mutable state and is not
        // thread-safe. A null data or horas prints "null" instead of being formatted.
        SimpleDateFormat dtF = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat hF = new SimpleDateFormat("HH:mm:ss");

        // Uses the default locale with exactly two decimals and grouping. For example, 1234.5
        // becomes 1,234.50 under a US locale and 1.234,50 under pt-BR.
        NumberFormat formatter = NumberFormat.getNumberInstance();
        formatter.setMinimumFractionDigits(2);
        formatter.setMaximumFractionDigits(2);

        return "Pedido: " + String.valueOf(_ID)
                + "\nData: " + (data != null ? dtF.format(data) : "null")
                + "\nHoras: " + (horas != null ? hF.format(horas) : "null")
                + "\nTotal Bruto " + formatter.format(total_bruto)
                + "\nDesconto: " + formatter.format(desconto)
                + "\nAcr\u00e9scimo: " + formatter.format(acrescimo)
                + "\nTotal L\u00edquido: " + formatter.format(total_liquido)
                + "\nVendedor: " + String.valueOf(vendedor)
                + "\nCliente: " + String.valueOf(cliente)
                + "\nNomeCliente: " + nomeCliente
                + "\nCidade: " + cidadeUF
                + "\nStatus: " + status
                + "\nFpagto: " + fpagto
                + "\nDescFpagto: " + descFpagto
                + "\nDescParcelamento: " + descCondPagto
                + "\nnum_nf: " + numNF
                + "\nPrev. Entrega: " + prev_entrega
                + "\nQtde Pe\u00e7as: " + String.valueOf(qtde_pecas)
                + "\nTipo Desconto: " + tipo_desconto
                + "\nObs: " + obs
                + "\nTab. Preco: " + String.valueOf(id_tab_preco)
                + "\nEmpresa: " + String.valueOf(codigo_empresa)
                + "\nForma de Pagamento: " + String.valueOf(fpagto)
                + "\n";
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getDescTabPreco() {
        return descTabPreco;
    }

    public void setDescTabPreco(String descTabPreco) {
        this.descTabPreco = descTabPreco;
    }

    public Date getPrevNovaCompra() {
        return prevNovaCompra;
    }

    public void setPrevNovaCompra(Date prevNovaCompra) {
        this.prevNovaCompra = prevNovaCompra;
    }

    public String getDescCondPagto() {
        return descCondPagto;
    }

    public void setDescCondPagto(String descCondPagto) {
        this.descCondPagto = descCondPagto;
    }

    public int getIdPedidoFirebird() {
        return idPedidoFirebird;
    }

    public void setIdPedidoFirebird(int idPedidoFirebird) {
        this.idPedidoFirebird = idPedidoFirebird;
    }

    public boolean isNaoMostrarPrevCompra() {
        return naoMostrarPrevCompra;
    }

    public void setNaoMostrarPrevCompra(boolean naoMostrarPrevCompra) {
        this.naoMostrarPrevCompra = naoMostrarPrevCompra;
    }

    public Date getDtEnvio() {
        return dtEnvio;
    }

    public void setDtEnvio(Date dtEnvio) {
        this.dtEnvio = dtEnvio;
    }

    public Cliente getClienteML() {
        return ClienteML;
    }

    public void setClienteML(Cliente clienteML) {
        ClienteML = clienteML;
    }

    public String getNumPedidoML() {
        return numPedidoML;
    }

    public void setNumPedidoML(String numPedidoML) {
        this.numPedidoML = numPedidoML;
    }

    public boolean isPedidoMLFull() {
        return pedidoMLFull;
    }

    public void setPedidoMLFull(boolean pedidoMLFull) {
        this.pedidoMLFull = pedidoMLFull;
    }

    public boolean isFalhaCodProdML() {
        return falhaCodProdML;
    }

    public void setFalhaCodProdML(boolean falhaCodProdML) {
        this.falhaCodProdML = falhaCodProdML;
    }
}
