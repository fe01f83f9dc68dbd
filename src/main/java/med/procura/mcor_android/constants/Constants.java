/*
 * Holds the fixed Portuguese texts the app shows or sends: the clinic address and a tel: dial
 * string, screen titles, validation and network messages, and e-mail subjects and status messages.
 * Every entry is a public static final String that other classes read directly.
 * SUBJECT_CONSULTATION and SUBJECT_CONTACT end in a space, so a name can be appended straight
 * after them.
 */
package med.procura.mcor_android.constants;

public class Constants {
	public static final String ADRESS = "Clinica Exemplo - Rua Modelo 100, Centro, Cidade Exemplo";
	public static final String PHONE = "tel:55550100";
	public static final String REPLAYTO = "(Para responder esse e-mail, por favor clique no endereço de e-mail acima)";

	public static final String SERVICES = "Profissionais";
	public static final String CONTACT = "Contato";
	public static final String DIALCONSULTATION = "Marcar Consulta e Exame";
	public static final String BLOODPRESSURE = "Pressão Arterial";
	public static final String REMINDCONS = "Lembrar Consultas";
	public static final String REMINDMED = "Lembrar Remédios";
	public static final String IMC = "I.M.C.";

	//Views
	public static final String FILL_ALLFIELDS = "Preencha todos os campos!";
	public static final String NOT_NETWORK = "Sem acesso a Internet.";
		
	//Email
	public static final String MESSAGE_SENT = "Mensagem enviada com sucesso!";
	public static final String MESSAGE_NOTSENT = "Mensagem não foi enviada";
	public static final String SUBJECT_CONSULTATION = "Marcar Consulta de ";
	public static final String SUBJECT_CONTACT = "Contato de ";
	public static final String SENDING_MESSAGE = "Enviando mensagem...";
	public static final String MAIL_VALID = "Coloque um email válido.";
	public static final String WAIT = "Aguarde!";
	public static final String ATTENTION = "Atenção!";
}
