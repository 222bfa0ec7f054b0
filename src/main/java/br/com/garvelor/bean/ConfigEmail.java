/*
 * Holds the settings for an outgoing mail connection: host, two port values, login credentials,
 * sender address and name, and a secure-connection flag. The static getConfiguracao builds one
 * fixed set of these values. Every String getter turns null into an empty string, so callers can
 * pass the values on without null checks.
 */
package br.com.garvelor.bean;

public class ConfigEmail {

    private int id;
    private String host;
    private int porta;
    private int portaSocket;
    private String usuario;
    private String senha;
    private String enderecoEmail;
    private boolean conexaoSegura;
    private String nomeRemetente;

    /**
     * Builds a new instance on each call, with both ports set to 465 and the secure flag on. id
     * stays 0 and nomeRemetente stays null, so getNomeRemetente yields "" for this result.
     */
    public static ConfigEmail getConfiguracao(){
        ConfigEmail configEmail = new ConfigEmail();
        configEmail.setHost("smtps.uhserver.com");
        configEmail.setPorta(465);
        configEmail.setPortaSocket(465);
        configEmail.setUsuario("pedidos@empresa.example");
        configEmail.setSenha("SMTP_PASSWORD_PLACEHOLDER");
        configEmail.setEnderecoEmail("pedidos@empresa.example");
        configEmail.setConexaoSegura(true);
        return configEmail;
    }

    public String getHost() {
        // Here and in the other String getters, an empty result means the value was either never
        // set or was set to an empty string; the two cases can't be told apart.
        if (host == null)
            return "";
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPorta() {
        return porta;
    }

    public void setPorta(int porta) {
        this.porta = porta;
    }

    public int getPortaSocket() {
        return portaSocket;
    }

    public void setPortaSocket(int portaSocket) { this.portaSocket = portaSocket; }

    public String getUsuario() {
        if (usuario == null)
            return "";
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public String getSenha() {
        if (senha == null)
            return "";
        return senha;
    }

    public void setSenha(String senha) {
        this.senha = senha;
    }

    public String getEnderecoEmail() {
        if (enderecoEmail == null)
            return "";
        return enderecoEmail;
    }

    public void setEnderecoEmail(String enderecoEmail) {
        this.enderecoEmail = enderecoEmail;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isConexaoSegura() { return conexaoSegura; }

    public void setConexaoSegura(boolean conexaoSegura) { this.conexaoSegura = conexaoSegura; }

    public String getNomeRemetente() {
        if (nomeRemetente == null)
            return "";
        return nomeRemetente;
    }

    public void setNomeRemetente(String nomeRemetente) {
        this.nomeRemetente = nomeRemetente;
    }
}
