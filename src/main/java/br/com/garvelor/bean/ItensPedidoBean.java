package br.com.garvelor.bean;

import br.com.garvelor.cadastros.ItemGradePedido;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Order item bean holding a product line of an order plus its grade entries; serializable as a
 * whole, so each ItemGradePedido in grade is serialized with it.
 */
public class ItensPedidoBean implements Serializable {

    /**
     * Starts as an empty list so callers can add without a null check; setGrade may still replace
     * it with null.
     */
    private List<ItemGradePedido> grade = new ArrayList<ItemGradePedido>();

    private int _ID;
    private int NITEM = 0;
    private double QTDE = 0;
    private double UNITARIO = 0;
    private double TOTAL = 0;
    private int CODPROD = 0;
    private String DESCRICAO = "";
    private String CODBARRA = "";
    private String OBSITEM = "";
    private double PCOMISSAO = 0;
    private double VCOMISSAO = 0;
    private int ID_PEDIDO = 0;
    private boolean itemPromocao;
    /**
     * Separate float fields beside the double PCOMISSAO and VCOMISSAO; getters of one pair never
     * read or write the other, so the two can hold different values.
     */
    private float pcomissao;
    private float vcomissao;
    private double VL_CREDITO;
    private boolean descProgressivo;
    private String codSKUML;
    private boolean kit;
    private boolean inativo;
    private boolean carcaca;
    private double precoOriginal;



    /**
     * Sets itemPromocao to false explicitly, the same value a boolean field already defaults to.
     */
    public ItensPedidoBean() {
        super();
        this.setItemPromocao(false);
    }

    /**
     * @return the grade
     */
    public List<ItemGradePedido> getGrade() {
        return grade;
    }

    /**
     * @param grade the grade to set
     */
    public void setGrade(List<ItemGradePedido> grade) {
        // Stores the caller's list reference, so later changes the caller makes to that list show
        // here too.
        this.grade = grade;
    }

    /**
     * @return the _ID
     */
    public int get_ID() {
        return _ID;
    }

    /**
     * @param _ID the _ID to set
     */
    public void set_ID(int _ID) {
        this._ID = _ID;
    }

    /**
     * @return the nITEM
     */
    public int getNITEM() {
        return NITEM;
    }

    /**
     * @param nITEM the nITEM to set
     */
    public void setNITEM(int nITEM) {
        NITEM = nITEM;
    }

    /**
     * @return the qTDE
     */
    public double getQTDE() {
        return QTDE;
    }

    /**
     * @param qTDE the qTDE to set
     */
    public void setQTDE(double qTDE) {
        QTDE = qTDE;
    }

    /**
     * @return the uNITARIO
     */
    public double getUNITARIO() {
        return UNITARIO;
    }

    /**
     * @param uNITARIO the uNITARIO to set
     */
    public void setUNITARIO(double uNITARIO) {
        UNITARIO = uNITARIO;
    }

    /**
     * @return the tOTAL
     */
    public double getTOTAL() {
        return TOTAL;
    }

    /**
     * @param tOTAL the tOTAL to set
     */
    public void setTOTAL(double tOTAL) {
        TOTAL = tOTAL;
    }

    /**
     * @return the cODPROD
     */
    public int getCODPROD() {
        return CODPROD;
    }

    /**
     * @param cODPROD the cODPROD to set
     */
    public void setCODPROD(int cODPROD) {
        CODPROD = cODPROD;
    }

    /**
     * @return the dESCRICAO
     */
    public String getDESCRICAO() {
        return DESCRICAO;
    }

    /**
     * @param dESCRICAO the dESCRICAO to set
     */
    public void setDESCRICAO(String dESCRICAO) {
        DESCRICAO = dESCRICAO;
    }

    /**
     * @return the cODBARRA
     */
    public String getCODBARRA() {
        return CODBARRA;
    }

    /**
     * @param cODBARRA the cODBARRA to set
     */
    public void setCODBARRA(String cODBARRA) {
        CODBARRA = cODBARRA;
    }

    /**
     * @return the oBSITEM
     */
    public String getOBSITEM() {

        // OBSITEM starts as "" but setOBSITEM accepts null; this getter turns null back into "" so
        // callers can append or compare without a null check.
        if (OBSITEM == null) {
            return "";
        }
        return OBSITEM;
    }

    /**
     * @param oBSITEM the oBSITEM to set
     */
    public void setOBSITEM(String oBSITEM) {
        // Null is accepted and kept; only the getter hides it.
        OBSITEM = oBSITEM;
    }

    /**
     * @return the pCOMISSAO
     */
    public double getPCOMISSAO() {
        return PCOMISSAO;
    }

    /**
     * @param pCOMISSAO the pCOMISSAO to set
     */
    public void setPCOMISSAO(double pCOMISSAO) {
        PCOMISSAO = pCOMISSAO;
    }

    /**
     * @return the vCOMISSAO
     */
    public double getVCOMISSAO() {
        return VCOMISSAO;
    }

    /**
     * @param vCOMISSAO the vCOMISSAO to set
     */
    public void setVCOMISSAO(double vCOMISSAO) {
        VCOMISSAO = vCOMISSAO;
    }

    /**
     * @return the vL_CREDITO
     */
    public double getVL_CREDITO() {
        return VL_CREDITO;
    }

    /**
     * @param vL_CREDITO the vL_CREDITO to set
     */
    public void setVL_CREDITO(double vL_CREDITO) {
        VL_CREDITO = vL_CREDITO;
    }

    /**
     * @return the iD_PEDIDO
     */
    public int getID_PEDIDO() {
        return ID_PEDIDO;
    }

    /**
     * @param iD_PEDIDO the iD_PEDIDO to set
     */
    public void setID_PEDIDO(int iD_PEDIDO) {
        ID_PEDIDO = iD_PEDIDO;
    }

    public boolean isItemPromocao() {
        return itemPromocao;
    }

    public void setItemPromocao(boolean itemPromocao) {
        this.itemPromocao = itemPromocao;
    }

    /**
     * Reads the float pcomissao, not the double PCOMISSAO returned by getPCOMISSAO.
     */
    public float getPcomissao() {
        return pcomissao;
    }

    public void setPcomissao(float pcomissao) {
        this.pcomissao = pcomissao;
    }

    /**
     * Reads the float vcomissao, not the double VCOMISSAO returned by getVCOMISSAO.
     */
    public float getVcomissao() {
        return vcomissao;
    }

    public void setVcomissao(float vcomissao) {
        this.vcomissao = vcomissao;
    }

    public boolean isDescProgressivo() {
        return descProgressivo;
    }

    public void setDescProgressivo(boolean descProgressivo) {
        this.descProgressivo = descProgressivo;
    }

    public String getCodSKUML() {
        return codSKUML;
    }

    public void setCodSKUML(String codSKUML) {
        this.codSKUML = codSKUML;
    }

    public boolean isKit() {
        return kit;
    }

    public void setKit(boolean kit) {
        this.kit = kit;
    }

    /**
     * Prints only the _ID, so two items with the same _ID print the same text; for example _ID 7
     * prints "7".
     */
    public String toString() {

        String retorno = String.valueOf(this._ID);

        return retorno;
    }



    public boolean isInativo() {
        return inativo;
    }



    public void setInativo(boolean inativo) {
        this.inativo = inativo;
    }



    public boolean isCarcaca() {
        return carcaca;
    }



    public void setCarcaca(boolean carcaca) {
        this.carcaca = carcaca;
    }



    public double getPrecoOriginal() {
        return precoOriginal;
    }



    public void setPrecoOriginal(double precoOriginal) {
        this.precoOriginal = precoOriginal;
    }
}
