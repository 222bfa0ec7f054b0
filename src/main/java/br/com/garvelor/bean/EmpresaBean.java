/*
 * Mutable holder of id, razao, the fields endereco through uf, fone, email, dirGaleriaFotos and
 * two discount settings, each read and written through plain accessors with no validation.
 */
package br.com.garvelor.bean;

public class EmpresaBean {

    private int id;
    /**
     * All the strings start null; getRazao returns null until setRazao is called.
     */
    private String razao;
    private String endereco;
    private String bairro;
    /**
     * numero and cep are strings, so leading zeros and punctuation stay as given.
     */
    private String numero;
    private String cep;
    private String cidade;
    private String uf;
    private String fone;
    private String email;
    /**
     * dirGaleriaFotos is a plain path string; nothing here checks that the folder exists.
     */
    private String dirGaleriaFotos;
    /**
     * bloquearDescPorValor is a String, not a boolean; this class neither limits nor interprets
     * its values.
     */
    private String bloquearDescPorValor;
    /**
     * percentMaxDesconto is a double with no range check; for example, 150 or -5 is stored as is.
     */
    private double percentMaxDesconto;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRazao() {
        return razao;
    }

    public void setRazao(String razao) {
        this.razao = razao;
    }

    public String getEndereco() {
        return endereco;
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco;
    }

    public String getBairro() {
        return bairro;
    }

    public void setBairro(String bairro) {
        this.bairro = bairro;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public String getCep() {
        return cep;
    }

    public void setCep(String cep) {
        this.cep = cep;
    }

    public String getCidade() {
        return cidade;
    }

    public void setCidade(String cidade) {
        this.cidade = cidade;
    }

    public String getUf() {
        return uf;
    }

    public void setUf(String uf) {
        this.uf = uf;
    }

    public String getFone() {
        return fone;
    }

    public void setFone(String fone) {
        this.fone = fone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDirGaleriaFotos() {
        return dirGaleriaFotos;
    }

    public void setDirGaleriaFotos(String dirGaleriaFotos) {
        this.dirGaleriaFotos = dirGaleriaFotos;
    }

    public String getBloquearDescPorValor() {
        return bloquearDescPorValor;
    }

    public void setBloquearDescPorValor(String bloquearDescPorValor) {
        this.bloquearDescPorValor = bloquearDescPorValor;
    }

    public double getPercentMaxDesconto() {
        return percentMaxDesconto;
    }

    public void setPercentMaxDesconto(double percentMaxDesconto) {
        this.percentMaxDesconto = percentMaxDesconto;
    }
}
