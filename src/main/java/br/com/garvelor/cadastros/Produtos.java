/*
 * Holds one product record in memory as plain fields, each with a getter and a setter, plus a
 * toString that prints a fixed subset of them on one line. No method validates, converts or links
 * values: each setter stores its argument as given and each getter returns it unchanged, so
 * callers can fill the object field by field in any order. Fields never set keep the Java
 * defaults, so numbers read 0, booleans false, and text and dates null.
 */
package br.com.garvelor.cadastros;

import android.database.sqlite.SQLiteDatabase;

import java.util.Date;

/**
 * Instances come from the implicit no-argument constructor, and no method in this class opens,
 * queries or writes a database.
 */
public class Produtos {

    private SQLiteDatabase db;
    private int codigo;
    private String codBarra;
    private String descricao;
    private String obsItemAppAndroid;
    private int codGrupo;
    private int codMarca;
    private String unid_c;
    private String unid_v;
    /**
     * preco_c and preco_v are float while percent_max_desc is double, so arithmetic that mixes
     * them widens the floats to double and can show extra digits, e.g. 0.1f becomes
     * 0.10000000149011612.
     */
    private float preco_c;
    private float preco_v;
    private double percent_max_desc;
    private String trib;
    /**
     * saldo is a float and estoqueFisico below is a double; they are independent fields and
     * nothing here keeps them in step.
     */
    private float saldo;    
    private String cst;
    private String imprime;
    

    private int contem;
    private int fornecedor;
    private int sub_Grupo;
    private String tipo;
    private String grade;
    private int ligacao;
    private String nomeGrupo;
    private String nomeMarca;
    private String fiscal;
    private String observacao;
    private int codigo_empresa;
    private String obs_item;
    private double estoqueFisico;
    private String aplicacao;
    private String referencia;
    /**
     * Stays false until setNaoVenderFracionado is called; the flag is only stored here and no
     * method in this class acts on it.
     */
    private boolean naoVenderFracionado;
    private double peso;
    private float pComissao;
    private boolean descProgressivo;
    private int validade;
    private int multiplicador;
    
    private boolean carcaca;

    private String promocao;
    /**
     * The two dates are not checked against each other, so an end date earlier than the start date
     * is accepted as given.
     */
    private Date dataiPromo, datafPromo;
    /**
     * precoPromo is a double, preco_v is a float, and setting one never changes the other.
     */
    private double precoPromo;

    public String getPromocao() {
        return promocao;
    }

    public void setPromocao(String promocao) {
        this.promocao = promocao;
    }

    public Date getDataiPromo() {
        return dataiPromo;
    }

    /**
     * Keeps the caller's Date object itself rather than a copy, so later changes to that object
     * show through getDataiPromo; setDatafPromo behaves the same way.
     */
    public void setDataiPromo(Date dataiPromo) {
        this.dataiPromo = dataiPromo;
    }

    public Date getDatafPromo() {
        return datafPromo;
    }

    public void setDatafPromo(Date datafPromo) {
        this.datafPromo = datafPromo;
    }

    public double getPrecoPromo() {
        return precoPromo;
    }

    public void setPrecoPromo(double precoPromo) {
        this.precoPromo = precoPromo;
    }

    public double getPercent_max_desc() {
        return percent_max_desc;
    }

    /**
     * Accepts any value, including negatives or values above 100, because no range is enforced
     * here.
     */
    public void setPercent_max_desc(double percent_max_desc) {
        this.percent_max_desc = percent_max_desc;
    }

    public String getFiscal() {
        return fiscal;
    }

    public void setFiscal(String fiscal) {
        this.fiscal = fiscal;
    }

    public String getCodBarra() {
        return codBarra;
    }

    public void setCodBarra(String codBarra) {
        this.codBarra = codBarra;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public int getCodGrupo() {
        return codGrupo;
    }

    public void setCodGrupo(int codGrupo) {
        this.codGrupo = codGrupo;
    }

    public int getCodMarca() {
        return codMarca;
    }

    public void setCodMarca(int codMarca) {
        this.codMarca = codMarca;
    }

    public String getUnid_c() {
        return unid_c;
    }

    public void setUnid_c(String unid_c) {
        this.unid_c = unid_c;
    }

    public String getUnid_v() {
        return unid_v;
    }

    public void setUnid_v(String unid_v) {
        this.unid_v = unid_v;
    }

    public float getPreco_c() {
        return preco_c;
    }

    public void setPreco_c(float preco_c) {
        this.preco_c = preco_c;
    }

    public float getPreco_v() {
        return preco_v;
    }

    public void setPreco_v(float preco_v) {
        this.preco_v = preco_v;
    }

    public String getTrib() {
        return trib;
    }

    public void setTrib(String trib) {
        this.trib = trib;
    }

    public float getSaldo() {
        return saldo;
    }

    public void setSaldo(float saldo) {
        this.saldo = saldo;
    }

    public String getCst() {
        return cst;
    }

    public void setCst(String cst) {
        this.cst = cst;
    }

    public String getImprime() {
        return imprime;
    }

    public void setImprime(String imprime) {
        this.imprime = imprime;
    }

    public int getContem() {
        return contem;
    }

    public void setContem(int contem) {
        this.contem = contem;
    }

    public int getFornecedor() {
        return fornecedor;
    }

    public void setFornecedor(int fornecedor) {
        this.fornecedor = fornecedor;
    }

    public int getSub_Grupo() {
        return sub_Grupo;
    }

    public void setSub_Grupo(int sub_Grupo) {
        this.sub_Grupo = sub_Grupo;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public int getCodigo() {
        return codigo;
    }

    public void setCodigo(int codigo) {
        this.codigo = codigo;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public int getLigacao() {
        return ligacao;
    }

    public void setLigacao(int ligacao) {
        this.ligacao = ligacao;
    }

    public String getNomeGrupo() {
        return nomeGrupo;
    }

    public void setNomeGrupo(String nomeGrupo) {
        this.nomeGrupo = nomeGrupo;
    }

    public String getNomeMarca() {
        return nomeMarca;
    }

    public void setNomeMarca(String nomeMarca) {
        this.nomeMarca = nomeMarca;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    public int getCodigo_empresa() {
        return codigo_empresa;
    }

    public void setCodigo_empresa(int codigo_empresa) {
        this.codigo_empresa = codigo_empresa;
    }

    public String getObs_item() {
        return obs_item;
    }

    public void setObs_item(String obs_item) {
        this.obs_item = obs_item;
    }

    public double getEstoqueFisico() {
        return estoqueFisico;
    }

    public void setEstoqueFisico(double estoqueFisico) {
        this.estoqueFisico = estoqueFisico;
    }

    public String getAplicacao() {
        return aplicacao;
    }

    public void setAplicacao(String aplicacao) {
        this.aplicacao = aplicacao;
    }

    public String getReferencia() {
        return referencia;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }

    /**
     * Returns the stored flag only; no sale quantity is checked against it in this class.
     */
    public boolean isNaoVenderFracionado() {
        return naoVenderFracionado;
    }

    public void setNaoVenderFracionado(boolean naoVenderFracionado) {
        this.naoVenderFracionado = naoVenderFracionado;
    }

    public double getPeso() {
        return peso;
    }

    public void setPeso(double peso) {
        this.peso = peso;
    }

    public float getpComissao() {
        return pComissao;
    }

    public void setpComissao(float pComissao) {
        this.pComissao = pComissao;
    }

    public boolean isDescProgressivo() {
        return descProgressivo;
    }

    public void setDescProgressivo(boolean descProgressivo) {
        this.descProgressivo = descProgressivo;
    }

    public int getValidade() {
        return validade;
    }

    public void setValidade(int validade) {
        this.validade = validade;
    }

    public int getMultiplicador() {
        return multiplicador;
    }

    public void setMultiplicador(int multiplicador) {
        this.multiplicador = multiplicador;
    }

    /**
     * Defaults to false; toString prints it as Sim or Não instead of true or false.
     */
    public boolean isCarcaca() {
        return carcaca;
    }

    public void setCarcaca(boolean carcaca) {
        this.carcaca = carcaca;
    }

    public String getObsItemAppAndroid() {
        return obsItemAppAndroid;
    }

    /**
     * obsItemAppAndroid, obs_item and observacao are three separate fields, and setting one leaves
     * the other two unchanged.
     */
    public void setObsItemAppAndroid(String obsItemAppAndroid) {
        this.obsItemAppAndroid = obsItemAppAndroid;
    }

    /**
     * Prints only codigo through saldo, then pComissao, referencia, validade and carcaca; the
     * promotion fields, group and brand names, stock, weight and the rest are left out. Null text
     * fields print as the word null, and floats use Java's default form, so a preco_v of 12.5f
     * prints as 12.5.
     */
    @Override
    public String toString() {
        return "CODIGO " + codigo
                + " - CODBARRA " + codBarra
                + " - DESCRICAO " + descricao
                + " - GRUPO " + codGrupo
                + " - MARCA " + codMarca
                + " - UNID_C " + unid_c
                + " - UNID_V " + unid_v
                + " - PRECO_C " + preco_c
                + " - PRECO_V " + preco_v
                + " - PERCENT_MAX_DESC " + percent_max_desc
                + " - TRIB " + trib
                + " - SALDO " + saldo
                + " - pComissao "+pComissao
                + " - referencia "+referencia
                + " - validade "+validade
                + " - eCarcaca "+(carcaca?"Sim":"N\u00e3o")                
                ;
    }
    
    

}
