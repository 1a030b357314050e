/*
 * Substituto do servidor de jogo do NetGames: escrito para este projeto, sem o codigo do
 * framework. Ouve numa porta de loopback (argumento; padrao Proxy.PORTA_PADRAO), aceita quantos
 * clientes vierem, inicia partidas de 2 e repassa cada jogada aos outros clientes conectados.
 */
package br.ufsc.inf.leobr.servidor;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.LinkedHashMap;
import java.util.Map;

import br.ufsc.inf.leobr.cliente.Proxy;

public class Servidor {

	private final Map<ObjectOutputStream, String> clientes = new LinkedHashMap<>();

	public static void main(String[] args) throws IOException {
		int porta = args.length > 0 ? Integer.parseInt(args[0]) : Proxy.PORTA_PADRAO;
		ServerSocket servidor = new ServerSocket(porta, 50, InetAddress.getLoopbackAddress());
		System.out.println("Servidor ouvindo em " + servidor.getLocalSocketAddress());
		Servidor estado = new Servidor();
		while (true) {
			Socket socket = servidor.accept();
			Thread cliente = new Thread(() -> estado.atender(socket));
			cliente.setDaemon(true);
			cliente.start();
		}
	}

	/**Le o nome do cliente e depois seus pedidos, ate ele desconectar**/
	private void atender(Socket socket) {
		ObjectOutputStream saida = null;
		try {
			saida = new ObjectOutputStream(socket.getOutputStream());
			saida.flush();
			ObjectInputStream entrada = new ObjectInputStream(socket.getInputStream());
			adicionar(saida, (String) entrada.readObject());
			while (true) {
				Object recebido = entrada.readObject();
				if (recebido instanceof Integer)
					iniciarPartida(saida, (Integer) recebido);
				else
					repassar(saida, recebido);
			}
		} catch (IOException | ClassNotFoundException e) {
			remover(saida);
		}
	}

	private synchronized void adicionar(ObjectOutputStream saida, String nome) {
		clientes.put(saida, nome);
		System.out.println(nome + " conectou (" + clientes.size() + " conectados)");
	}

	private synchronized void remover(ObjectOutputStream saida) {
		String nome = clientes.remove(saida);
		if (nome != null)
			System.out.println(nome + " desconectou (" + clientes.size() + " conectados)");
	}

	/**Quem pediu fica na posicao 1; os outros conectados, na ordem, nas seguintes**/
	private synchronized void iniciarPartida(ObjectOutputStream solicitante, int nJogadores) {
		if (clientes.size() < nJogadores) {
			System.out.println("Partida nao iniciada: " + clientes.size() + " conectados, " + nJogadores + " necessarios");
			return;
		}
		System.out.println(clientes.get(solicitante) + " iniciou uma partida");
		enviar(solicitante, 1);
		int posicao = 2;
		for (ObjectOutputStream outro : clientes.keySet())
			if (outro != solicitante && posicao <= nJogadores)
				enviar(outro, posicao++);
	}

	private synchronized void repassar(ObjectOutputStream remetente, Object jogada) {
		System.out.println("Jogada de " + clientes.get(remetente) + " repassada");
		for (ObjectOutputStream outro : clientes.keySet())
			if (outro != remetente)
				enviar(outro, jogada);
	}

	private void enviar(ObjectOutputStream saida, Object objeto) {
		try {
			saida.reset();
			saida.writeObject(objeto);
			saida.flush();
		} catch (IOException e) {
			System.out.println("Falha ao enviar para " + clientes.get(saida));
		}
	}
}
