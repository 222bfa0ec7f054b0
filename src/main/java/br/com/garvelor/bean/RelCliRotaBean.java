/*
 * Holds one row with id, nome, endereco, bairro, cidade, fone and a debito amount, each behind a
 * getter and setter that store values unchecked.
 */
package br.com.garvelor.bean;

public class RelCliRotaBean {

    private int id;
    private String nome;
    private String endereco;
    private String bairro;
    private String cidade;
    private String fone;
    /**
     * debito is a float, so it keeps only about seven significant digits; for example 123456.78 is
     * stored as 123456.78125, and long sums drift further.
     */
    private float debito;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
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

    public String getCidade() {
        return cidade;
    }

    public void setCidade(String cidade) {
        this.cidade = cidade;
    }

    public String getFone() {
        return fone;
    }

    public void setFone(String fone) {
        this.fone = fone;
    }

    public float getDebito() {
        return debito;
    }

    public void setDebito(float debito) {
        this.debito = debito;
    }
}
