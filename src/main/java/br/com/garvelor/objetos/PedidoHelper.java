/*
 * Plain mutable holder of an id, a Date, three double amounts, two int codes, a note and an
 * EmpresaBean; it runs no logic, and nothing here derives totalLiquido from totalBruto and
 * desconto, so callers must set each amount themselves.
 */
package br.com.garvelor.objetos;

import br.com.garvelor.bean.EmpresaBean;

import java.util.Date;

public class PedidoHelper {

    private int id;
    private Date data;
    private double totalBruto;
    private double desconto;
    private double totalLiquido;
    private int vendedor;
    private int cliente;
    private String obs;
    /**
     * Starts as a fresh EmpresaBean, so getEmpresa returns non-null until setEmpresa is given
     * null.
     */
    private EmpresaBean empresa = new EmpresaBean();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Date getData() {
        return data;
    }

    /**
     * Keeps the caller's Date object itself, so later changes to that object show through getData.
     */
    public void setData(Date data) {
        this.data = data;
    }

    public double getTotalBruto() {
        return totalBruto;
    }

    public void setTotalBruto(double totalBruto) {
        this.totalBruto = totalBruto;
    }

    public double getDesconto() {
        return desconto;
    }

    public void setDesconto(double desconto) {
        this.desconto = desconto;
    }

    public double getTotalLiquido() {
        return totalLiquido;
    }

    public void setTotalLiquido(double totalLiquido) {
        this.totalLiquido = totalLiquido;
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

    public void setObs(String obs) {
        this.obs = obs;
    }

    public EmpresaBean getEmpresa() {
        return empresa;
    }

    public void setEmpresa(EmpresaBean empresa) {
        this.empresa = empresa;
    }
}
