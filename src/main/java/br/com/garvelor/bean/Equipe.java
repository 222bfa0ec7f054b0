/*
 * Mutable holder of id, idWeb, nome, a supervisor Usuario, seven weekday flags, several goal
 * values, a vendedores list and two sales lists; it only stores what callers set.
 */
package br.com.garvelor.bean;

import br.com.garvelor.cadastros.Usuario;

import java.util.ArrayList;
import java.util.List;

public class Equipe {

    private int id;
    /**
     * idWeb is kept apart from id; nothing here ties the two together.
     */
    private int idWeb;
    private String nome;
    private Usuario supervisor;
    /**
     * One boolean per weekday, segunda through domingo, each false until set.
     */
    private boolean segunda;
    private boolean terca;
    private boolean quarta;
    private boolean quinta;
    private boolean sexta;
    private boolean sabado;
    private boolean domingo;
    /**
     * The three monthly goals are doubles with getters and setters, 0.0 until set.
     */
    private double metaMesAnterior;
    private double metaMesAtual;
    private double metaMesSeguinte;
    /**
     * metaVenda and metaPremium are floats with setters only, so callers cannot read them back
     * through this class.
     */
    private float metaVenda;
    private float metaPremium;
    /**
     * vendedores is null until setVendedores, and the setter keeps the caller's list itself.
     */
    private List<Usuario> vendedores;
    /**
     * Both sales lists start empty and have getters only; callers fill them by adding to the
     * returned ArrayList, which is the bean's own instance.
     */
    private ArrayList<VendaRepresentanteEquipe> vendaRepresentanteEquipeList = new ArrayList<>();
    private ArrayList<VendaCidadeEquipe> vendaCidadesEquipeList = new ArrayList<>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIdWeb() {
        return idWeb;
    }

    public void setIdWeb(int idWeb) {
        this.idWeb = idWeb;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public Usuario getSupervisor() {
        return supervisor;
    }

    /**
     * The supervisor is kept by reference; it may also appear in vendedores, since nothing here
     * prevents it.
     */
    public void setSupervisor(Usuario supervisor) {
        this.supervisor = supervisor;
    }

    public boolean isSegunda() {
        return segunda;
    }

    public void setSegunda(boolean segunda) {
        this.segunda = segunda;
    }

    public boolean isTerca() {
        return terca;
    }

    public void setTerca(boolean terca) {
        this.terca = terca;
    }

    public boolean isQuarta() {
        return quarta;
    }

    public void setQuarta(boolean quarta) {
        this.quarta = quarta;
    }

    public boolean isQuinta() {
        return quinta;
    }

    public void setQuinta(boolean quinta) {
        this.quinta = quinta;
    }

    public boolean isSexta() {
        return sexta;
    }

    public void setSexta(boolean sexta) {
        this.sexta = sexta;
    }

    public boolean isSabado() {
        return sabado;
    }

    public void setSabado(boolean sabado) {
        this.sabado = sabado;
    }

    public boolean isDomingo() {
        return domingo;
    }

    public void setDomingo(boolean domingo) {
        this.domingo = domingo;
    }

    public double getMetaMesAnterior() {
        return metaMesAnterior;
    }

    public void setMetaMesAnterior(double metaMesAnterior) {
        this.metaMesAnterior = metaMesAnterior;
    }

    public double getMetaMesAtual() {
        return metaMesAtual;
    }

    public void setMetaMesAtual(double metaMesAtual) {
        this.metaMesAtual = metaMesAtual;
    }

    public double getMetaMesSeguinte() {
        return metaMesSeguinte;
    }

    public void setMetaMesSeguinte(double metaMesSeguinte) {
        this.metaMesSeguinte = metaMesSeguinte;
    }

    public void setMetaVenda(float metaVenda) {
        this.metaVenda = metaVenda;
    }

    public void setMetaPremium(float metaPremium) {
        this.metaPremium = metaPremium;
    }

    public List<Usuario> getVendedores() {
        return vendedores;
    }

    public void setVendedores(List<Usuario> vendedores) {
        this.vendedores = vendedores;
    }

    /**
     * Returns the live list, not a copy, so additions made by the caller stay in the bean.
     */
    public ArrayList<VendaRepresentanteEquipe> getVendaRepresentanteEquipeList() {
        return vendaRepresentanteEquipeList;
    }

    public ArrayList<VendaCidadeEquipe> getVendaCidadesEquipeList() {
        return vendaCidadesEquipeList;
    }
}
