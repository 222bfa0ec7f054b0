/*
 * Carries one record with an id, an idClienteTi, a hash and a status, the cpfVendedor, idVendedor,
 * nomeVendedor and apelido, the cnpjEmpresa and nomeEmpresa, and an idPedido. Every field except
 * idPedido has a plain getter and setter that store values without checks.
 */
package br.com.garvelor.bean;

public class LiberaDispositivo {

    private int id;
    private int idClienteTi;
    /**
     * hash and status are free text; no format, length or allowed set of values is enforced here.
     */
    private String hash;
    private String status;
    /**
     * CPF and CNPJ are kept as Strings, so leading zeros and any punctuation survive exactly as
     * given instead of being lost to integer conversion.
     */
    private String cpfVendedor;
    private String cnpjEmpresa;
    private int idVendedor;
    /**
     * idPedido has a getter but no setter, so it reads 0 unless set by reflection.
     */
    private int idPedido;
    private String nomeVendedor;
    private String apelido;
    private String nomeEmpresa;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIdClienteTi() {
        return idClienteTi;
    }

    public void setIdClienteTi(int idClienteTi) {
        this.idClienteTi = idClienteTi;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCpfVendedor() {
        return cpfVendedor;
    }

    public void setCpfVendedor(String cpfVendedor) {
        this.cpfVendedor = cpfVendedor;
    }

    public String getCnpjEmpresa() {
        return cnpjEmpresa;
    }

    public void setCnpjEmpresa(String cnpjEmpresa) {
        this.cnpjEmpresa = cnpjEmpresa;
    }

    public int getIdVendedor() {
        return idVendedor;
    }

    public void setIdVendedor(int idVendedor) {
        this.idVendedor = idVendedor;
    }

    public int getIdPedido() {
        return idPedido;
    }

    public String getNomeVendedor() {
        return nomeVendedor;
    }

    public void setNomeVendedor(String nomeVendedor) {
        this.nomeVendedor = nomeVendedor;
    }

    public String getApelido() {
        return apelido;
    }

    public void setApelido(String apelido) {
        this.apelido = apelido;
    }

    public String getNomeEmpresa() {
        return nomeEmpresa;
    }

    public void setNomeEmpresa(String nomeEmpresa) {
        this.nomeEmpresa = nomeEmpresa;
    }
}
