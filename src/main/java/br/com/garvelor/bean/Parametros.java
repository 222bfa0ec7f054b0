/*
 * Carries a set of boolean flags, whole-number settings and one text setting as plain fields with
 * getters and setters, plus a toString that lists every field after a bracketed label. Booleans
 * are printed as S or N rather than true or false. Nothing validates the values, so zero, negative
 * or null settings are stored and returned unchanged.
 */
package br.com.garvelor.bean;

public class Parametros {

    private boolean bloqCliLimiteAndroid;
    /**
     * The only field whose name starts upper case; its accessors are still getPrazoBloqClientes
     * and setPrazoBloqClientes, so JavaBeans introspection reports the property as
     * prazoBloqClientes.
     */
    private int PrazoBloqClientes;
    private String ramoAtividade;
    private int diasQtdUpdateClientes;
    private boolean bloqProdTabPreco;
    private boolean bloqVendaPrecoZerado;
    private int codCliML;
    private boolean mostrarProdInativo;

    @Override
    public String toString() {

        // Output begins with a space and prints a null ramoAtividade as null. The last flag tests
        // the negation with swapped branches, which still yields S for true and N for false like
        // the others; with every flag false, every number zero and ramoAtividade null the text
        // starts [bloqCliLimiteAndroid] N [PrazoBloqClientes] 0 [ramoAtividade] null.
        return " [bloqCliLimiteAndroid] " + (bloqCliLimiteAndroid ? "S" : "N") + " [PrazoBloqClientes] " + PrazoBloqClientes + " [ramoAtividade] " + ramoAtividade +
                " [diasQtdUpdateClientes] " + diasQtdUpdateClientes + " [bloqProdTabPreco] " + (bloqProdTabPreco ? "S" : "N") + " [bloqVendaPrecoZerado] " +
                (bloqVendaPrecoZerado ? "S" : "N") + " [codCliML] " + codCliML + " [mostrarProdInativo] " + (!mostrarProdInativo ? "N" : "S");
    }

    /**
     * @return the bloqCliLimiteAndroid
     */
    public boolean isBloqCliLimiteAndroid() {
        return bloqCliLimiteAndroid;
    }

    /**
     * @param bloqCliLimiteAndroid the bloqCliLimiteAndroid to set
     */
    public void setBloqCliLimiteAndroid(boolean bloqCliLimiteAndroid) {
        this.bloqCliLimiteAndroid = bloqCliLimiteAndroid;
    }

    /**
     * @return the PrazoBloqClientes
     */
    public int getPrazoBloqClientes() {
        return PrazoBloqClientes;
    }

    /**
     * @param prazoBloqClientes the PrazoBloqClientes to set
     */
    public void setPrazoBloqClientes(int prazoBloqClientes) {
        this.PrazoBloqClientes = prazoBloqClientes;
    }

    /**
     * @return the ramoAtividade
     */
    public String getRamoAtividade() {
        return ramoAtividade;
    }

    /**
     * @param ramoAtividade the ramoAtividade to set
     */
    public void setRamoAtividade(String ramoAtividade) {
        this.ramoAtividade = ramoAtividade;
    }

    public int getDiasQtdUpdateClientes() {
        return diasQtdUpdateClientes;
    }

    public void setDiasQtdUpdateClientes(int diasQtdUpdateClientes) {
        this.diasQtdUpdateClientes = diasQtdUpdateClientes;
    }

    public boolean isBloqProdTabPreco() {
        return bloqProdTabPreco;
    }

    public void setBloqProdTabPreco(boolean bloqProdTabPreco) {
        this.bloqProdTabPreco = bloqProdTabPreco;
    }

    public boolean isBloqVendaPrecoZerado() {
        return bloqVendaPrecoZerado;
    }

    public void setBloqVendaPrecoZerado(boolean bloqVendaPrecoZerado) {
        this.bloqVendaPrecoZerado = bloqVendaPrecoZerado;
    }

    public int getCodCliML() {
        return codCliML;
    }

    public void setCodCliML(int codCliML) {
        this.codCliML = codCliML;
    }

    public boolean isMostrarProdInativo() {
        return mostrarProdInativo;
    }

    public void setMostrarProdInativo(boolean mostrarProdInativo) {
        this.mostrarProdInativo = mostrarProdInativo;
    }
}
