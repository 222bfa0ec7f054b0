package br.com.garvelor.util;

import br.com.garvelor.bean.ConfigEmail;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Sends one HTML e-mail with file attachments over JavaMail, using the SMTP settings of the given
 * ConfigEmail. When the system property vendas.smtp.host is set, it and vendas.smtp.port (default
 * 25) replace the host and port, and the message goes out over plain SMTP without SSL or login;
 * runs and tests use this to deliver to an SMTP server on this machine.
 */
public class Mail {

    private final ConfigEmail configEmail;
    private final String destinatario;
    private final String assunto;
    private final String mensagem;
    private final List<String> anexos;
    private String[] cco = new String[0];

    public Mail(ConfigEmail configEmail, String destinatario, String assunto, String mensagem, List<String> anexos) {
        this.configEmail = configEmail;
        this.destinatario = destinatario;
        this.assunto = assunto;
        this.mensagem = mensagem;
        this.anexos = anexos != null ? anexos : new ArrayList<String>();
    }

    public void setCco(String[] cco) {
        this.cco = cco != null ? cco : new String[0];
    }

    /**
     * Throws javax.mail.AuthenticationFailedException when the server refuses the login, and
     * other MessagingException or IOException (unreadable attachment) on any other failure.
     */
    public void send() throws Exception {
        String host = configEmail.getHost();
        int porta = configEmail.getPorta();
        boolean ssl = configEmail.isConexaoSegura();
        boolean autenticar = !"".equals(configEmail.getUsuario());

        String hostLocal = System.getProperty("vendas.smtp.host");
        if (hostLocal != null && !hostLocal.trim().isEmpty()) {
            host = hostLocal.trim();
            porta = Integer.parseInt(System.getProperty("vendas.smtp.port", "25").trim());
            ssl = false;
            autenticar = false;
        }

        Properties props = new Properties();
        props.put("mail.smtp.host", host);
        props.put("mail.smtp.port", String.valueOf(porta));
        props.put("mail.smtp.auth", String.valueOf(autenticar));
        if (ssl) {
            int portaSocket = configEmail.getPortaSocket() > 0 ? configEmail.getPortaSocket() : porta;
            props.put("mail.smtp.socketFactory.port", String.valueOf(portaSocket));
            props.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
            props.put("mail.smtp.socketFactory.fallback", "false");
        } else if (autenticar) {
            props.put("mail.smtp.starttls.enable", "true");
        }

        MimeMessage message = new MimeMessage(Session.getInstance(props));
        String remetente = configEmail.getNomeRemetente();
        message.setFrom(new InternetAddress(configEmail.getEnderecoEmail(), "".equals(remetente) ? null : remetente, "UTF-8"));
        message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(destinatario));
        for (String copia : cco) {
            message.addRecipient(Message.RecipientType.BCC, new InternetAddress(copia));
        }
        message.setSubject(assunto, "UTF-8");
        message.setSentDate(new Date());

        MimeMultipart corpo = new MimeMultipart();
        MimeBodyPart texto = new MimeBodyPart();
        texto.setContent(mensagem, "text/html; charset=UTF-8");
        corpo.addBodyPart(texto);
        for (String anexo : anexos) {
            MimeBodyPart parte = new MimeBodyPart();
            parte.attachFile(anexo);
            corpo.addBodyPart(parte);
        }
        message.setContent(corpo);

        if (autenticar) {
            Transport.send(message, configEmail.getUsuario(), configEmail.getSenha());
        } else {
            Transport.send(message);
        }
    }
}
