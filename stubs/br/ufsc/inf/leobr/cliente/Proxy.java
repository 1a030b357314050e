/*
 * Substituto do framework NetGames (cliente): liga um jogador ao servidor substituto
 * (br.ufsc.inf.leobr.servidor.Servidor) por streams de objetos sobre TCP. Escrito para este
 * projeto, sem o codigo do framework. Do cliente ao servidor vao o nome (String), o pedido de
 * partida (Integer, o numero de jogadores) e as jogadas; do servidor vem a posicao (Integer) e as
 * jogadas dos outros.
 */
package br.ufsc.inf.leobr.cliente;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;

public class Proxy {

	public static final int PORTA_PADRAO = 7070;

	private OuvidorProxy ouvinte;
	private Socket socket;
	private ObjectOutputStream saida;

	public void addOuvinte(OuvidorProxy ouvinte) {
		this.ouvinte = ouvinte;
	}

	/**Conecta ao servidor dado como "host" ou "host:porta"**/
	public void conectar(String servidor, String nome) throws IOException {
		String[] partes = servidor.split(":");
		int porta = partes.length > 1 ? Integer.parseInt(partes[1]) : PORTA_PADRAO;
		Socket novo = new Socket(partes[0], porta);
		saida = new ObjectOutputStream(novo.getOutputStream());
		saida.flush();
		ObjectInputStream entrada = new ObjectInputStream(novo.getInputStream());
		socket = novo;
		enviar(nome);
		Thread leitor = new Thread(() -> ler(entrada));
		leitor.setDaemon(true);
		leitor.start();
	}

	public void desconectar() throws IOException {
		if (socket == null)
			throw new IOException("Nao conectado");
		socket.close();
		socket = null;
		saida = null;
	}

	public void iniciarPartida(int nJogadores) throws IOException {
		enviar(nJogadores);
	}

	public void enviaJogada(Jogada jogada) throws IOException {
		enviar(jogada);
	}

	private synchronized void enviar(Object objeto) throws IOException {
		if (saida == null)
			throw new IOException("Nao conectado");
		// Sem o reset, um objeto ja enviado iria como referencia, com os valores antigos
		saida.reset();
		saida.writeObject(objeto);
		saida.flush();
	}

	/**Entrega ao ouvinte o que chega, ate a conexao fechar**/
	private void ler(ObjectInputStream entrada) {
		try {
			while (true) {
				Object recebido = entrada.readObject();
				if (recebido instanceof Integer)
					ouvinte.iniciarNovaPartida((Integer) recebido);
				else
					ouvinte.receberJogada((Jogada) recebido);
			}
		} catch (IOException | ClassNotFoundException e) {
			// Conexao encerrada
		}
	}
}
