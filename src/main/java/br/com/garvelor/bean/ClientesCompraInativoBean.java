/*
 * Mutable holder of codigo, nome, fone, celular, cidade and dt_ult_compra, each exposed through a
 * getter and setter without checks; codigo defaults to 0 and the rest to null.
 */
package br.com.garvelor.bean;

import java.util.Date;

public class ClientesCompraInativoBean {

    private int codigo;
    private String nome;
    /**
     * fone and celular are separate strings; neither is formatted or validated here.
     */
    private String fone;
    private String celular;
    private String cidade;
    /**
     * A java.util.Date; getDt_ult_compra hands back the stored instance, so edits to it change the
     * bean.
     */
    private Date dt_ult_compra;

    public int getCodigo() {
        return codigo;
    }

    public void setCodigo(int codigo) {
        this.codigo = codigo;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getFone() {
        return fone;
    }

    public void setFone(String fone) {
        this.fone = fone;
    }

    public String getCelular() {
        return celular;
    }

    public void setCelular(String celular) {
        this.celular = celular;
    }

    public String getCidade() {
        return cidade;
    }

    public void setCidade(String cidade) {
        this.cidade = cidade;
    }

    public Date getDt_ult_compra() {
        return dt_ult_compra;
    }

    public void setDt_ult_compra(Date dt_ult_compra) {
        this.dt_ult_compra = dt_ult_compra;
    }
}
