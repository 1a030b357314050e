/*
 * Runs end-to-end tests that start the substitute server on a free port and open two windows, Ana
 * and Beto, connected to it. The tests then drive the windows by clicking buttons. Network
 * messages reach the windows through invokeLater, so every read or change of Swing or board state
 * goes through naEdt, which runs on the event dispatch thread and waits for the result. esperar
 * polls a condition until it holds, failing after 5 seconds. Status text is checked by comparing
 * it with MENSAGENS at a given code. After each test both windows disconnect and are disposed.
 */
package View;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import Principal.Posicao;
import Principal.Tabuleiro;
import br.ufsc.inf.leobr.servidor.Servidor;

/**Os trabalhos do jogo: duas janelas ligadas ao servidor substituto, iniciado em cada teste**/
public class InterfaceTest {

	private int porta;
	private Interface j1, j2;

	@Before
	public void abrir() throws Exception {
		// A fresh ephemeral port for each test, so tests do not depend on the default port 7070.
		porta = portaLivre();
		Thread servidor = new Thread(() -> {
			try {
				Servidor.main(new String[] {"" + porta});
			} catch (IOException e) {
				// Runnable cannot throw a checked IOException, so it is wrapped.
				throw new RuntimeException(e);
			}
		});
		// A daemon thread, so the server's endless accept loop does not keep the JVM alive.
		servidor.setDaemon(true);
		servidor.start();
		// Waits until the server accepts connections, so Conectar does not race the server's
		// startup. The probe closes without sending a name, so the server fails to read from it
		// and never adds it to its clients.
		esperar(() -> {
			try (Socket teste = new Socket("localhost", porta)) {
				return true;
			} catch (IOException e) {
				return false;
			}
		});
		j1 = naEdt(() -> janela("Ana"));
		j2 = naEdt(() -> janela("Beto"));
	}

	@After
	public void fechar() throws Exception {
		naEdt(() -> {
			for (Interface janela : new Interface[] {j1, j2}) {
				// Also called for windows that never connected; the actor then returns a code
				// instead of throwing, as the desconectar test shows with code 4.
				janela.atorJogador.desconectar();
				janela.dispose();
			}
			return null;
		});
	}

	@Test
	public void iniciarOPrograma() throws Exception {
		// main only schedules the window, so the test waits until a visible Interface other than
		// j1 and j2 exists.
		Interface.main(new String[0]);
		esperar(() -> principal() != null);
		Interface janela = naEdt(this::principal);
		assertEquals("localhost", janela.obterIdServidor());
		assertEquals("", janela.botoes[3][3].getText());
		assertEquals("Ataque: 0   Defesa: 0   Reserva: 0", janela.somas.getText());
		for (String comando : new String[] {"Conectar", "Desconectar", "Iniciar partida", "Finalizar turno", "Desistir"})
			assertNotNull(comando, botao(janela, comando));
		naEdt(() -> {
			janela.dispose();
			return null;
		});
	}

	@Test
	public void conectar() throws Exception {
		comando(j1, "Conectar");
		assertStatus(0, j1);
		comando(j1, "Conectar");
		assertStatus(1, j1);
		// The port was just released and has no server on it, so connecting fails with code 2.
		int semServidor = portaLivre();
		naEdt(() -> {
			j2.campoServidor.setText("localhost:" + semServidor);
			return null;
		});
		comando(j2, "Conectar");
		assertStatus(2, j2);
	}

	@Test
	public void desconectar() throws Exception {
		comando(j1, "Conectar");
		comando(j1, "Desconectar");
		assertStatus(3, j1);
		comando(j1, "Desconectar");
		assertStatus(4, j1);
	}

	@Test
	public void iniciarPartida() throws Exception {
		comando(j1, "Iniciar partida");
		// Code 7, because j1 is not connected yet.
		assertStatus(7, j1);
		partida();
		int[] casas = new int[3];
		for (Posicao[] linha : tab(j1).getPosicoes())
			for (Posicao posicao : linha)
				casas[posicao.getDono()]++;
		// Counts cells by owner index: 6 neutral and 5 for each player.
		assertArrayEquals(new int[] {6, 5, 5}, casas);
		// A cell that is not attacking shows its plain dice count.
		assertEquals(tab(j1).getPosicoes()[2][1].getNDados() + "", j1.botoes[2][1].getText());
		assertTrue(tab(j1).getVezLocal());
		// j1 requested the match, so the server gives j2 position 2.
		assertEquals(2, tab(j2).getJogadorLocal());
		assertFalse(tab(j2).getVezLocal());
		comando(j1, "Iniciar partida");
		assertStatus(10, j1);
	}

	/**Inclui a falha de enviar o tabuleiro vazio da posicao 2 num clique fora da vez**/
	@Test
	public void jogarUmaCasa() throws Exception {
		partida();
		clicar(j2.botoes[0][0]);
		assertStatus(8, j2);
		// Gives any message caused by the refused click time to reach j1 before j1 plays.
		Thread.sleep(300);
		
		int[] ataque = selecionar(j1);
		assertEquals("[3]", j1.botoes[ataque[0]][ataque[1]].getText());
		// Clicking a bordering cell attacks it; win or lose, the attacker is left with 1 die.
		clicar(j1.botoes[ataque[2]][ataque[3]]);
		assertEquals("1", j1.botoes[ataque[0]][ataque[1]].getText());
		assertNotEquals("0", tab(j1).getSomaDadosAtacante());
		assertTrue(j1.somas.getText().startsWith("Ataque: " + tab(j1).getSomaDadosAtacante()));
		
		esperar(() -> iguais(tab(j1), tab(j2)));
		assertEquals("1", j2.botoes[ataque[0]][ataque[1]].getText());
		// An attack does not end j1's turn.
		assertFalse(tab(j2).getVezLocal());
	}

	/**Inclui a falha de passar a vez ao oponente num clique recusado**/
	@Test
	public void finalizarTurno() throws Exception {
		partida();
		int antes = dados(tab(j1), 1);
		comando(j1, "Finalizar turno");
		// Ending the turn must add exactly 5 dice to player 1's cells.
		assertEquals(antes + 5, dados(tab(j1), 1));
		assertFalse(tab(j1).getVezLocal());
		esperar(() -> tab(j2).getVezLocal());
		assertTrue(iguais(tab(j1), tab(j2)));
		
		comando(j2, "Finalizar turno");
		esperar(() -> tab(j1).getVezLocal());
		int[] ataque = naEdt(() -> vizinhas(tab(j1), 1));
		// Clicking an enemy cell with no attacker selected is refused with code 15.
		clicar(j1.botoes[ataque[2]][ataque[3]]);
		assertStatus(15, j1);
		Thread.sleep(300);
		// The refused click must not hand the turn to j2.
		assertFalse(naEdt(() -> tab(j2).getVezLocal()));
	}

	/**Inclui a falha de deixar a partida em andamento apos a vitoria**/
	@Test
	public void vencer() throws Exception {
		partida();
		// Gives every cell of player 2 to player 1 (neutral cells stay neutral), so ending the
		// turn wins the match.
		naEdt(() -> {
			for (Posicao[] linha : tab(j1).getPosicoes())
				for (Posicao posicao : linha)
					if (posicao.getDono() == 2)
						posicao.setDono(1);
			return null;
		});
		comando(j1, "Finalizar turno");
		assertStatus(11, j1);
		esperar(() -> j2.status.getText().equals(Interface.MENSAGENS[13]));
		comando(j1, "Iniciar partida");
		// Code 6 rather than 10 shows the won match is no longer in progress.
		assertStatus(6, j1);
	}

	/**Inclui as falhas da desistencia fora da vez, da imagem finalizada e do atacante que restava na partida seguinte**/
	@Test
	public void desistir() throws Exception {
		partida();
		selecionar(j1);
		comando(j2, "Desistir"); //Fora da vez
		assertStatus(14, j2);
		esperar(() -> j1.status.getText().equals(Interface.MENSAGENS[12]));
		assertNull(tab(j1).getPosicaoAtacante());
		
		// j2 requests this match, so j2 becomes player 1 and j1 player 2.
		comando(j2, "Iniciar partida");
		esperar(() -> tab(j1).getEmAndamento() && tab(j2).getVezLocal());
		assertEquals(2, tab(j1).getJogadorLocal());
		assertFalse(tab(j1).getVezLocal());
		comando(j2, "Desistir"); //Na vez
		assertStatus(14, j2);
		esperar(() -> !tab(j1).getEmAndamento());
		
		comando(j2, "Iniciar partida");
		esperar(() -> tab(j1).getEmAndamento() && tab(j2).getVezLocal());
		// In the third match j2 is player 1, so selecionar finds one of its cells. Afterwards j1
		// must still be playing, and its status must still show the surrender message from the
		// first match.
		selecionar(j2);
		esperar(() -> iguais(tab(j1), tab(j2)));
		assertTrue(tab(j1).getEmAndamento());
		assertStatus(12, j1);
	}


	/*Auxiliares*/

	private Interface janela(String nome) {
		Interface janela = new Interface();
		janela.campoJogador.setText(nome);
		janela.campoServidor.setText("localhost:" + porta);
		janela.setVisible(true);
		return janela;
	}

	/**Conecta as duas janelas e inicia uma partida pela primeira**/
	private void partida() throws Exception {
		comando(j1, "Conectar");
		comando(j2, "Conectar");
		comando(j1, "Iniciar partida");
		assertStatus(6, j1);
		// Both sides must be ready: j1 has a board and j2 has the match in progress.
		esperar(() -> tab(j1).getPosicoes() != null && tab(j2).getEmAndamento());
	}

	private Interface principal() {
		// The isVisible check skips windows already disposed by earlier tests.
		for (Frame frame : Frame.getFrames())
			if (frame instanceof Interface && frame.isVisible() && frame != j1 && frame != j2)
				return (Interface) frame;
		return null;
	}

	private static Tabuleiro tab(Interface janela) {
		return janela.atorJogador.getOTab();
	}

	/**Uma casa do jogador e uma vizinha de outro dono: {l, c, lVizinha, cVizinha}**/
	private static int[] vizinhas(Tabuleiro tab, int jogador) {
		Posicao[][] posicoes = tab.getPosicoes();
		// Right, down, left and up; the bounds checks run before the neighbor cell is indexed.
		int[][] passos = {{0, 1}, {1, 0}, {0, -1}, {-1, 0}};
		for (int l = 0; l < 4; l++)
			for (int c = 0; c < 4; c++)
				for (int[] passo : passos) {
					int lv = l + passo[0], cv = c + passo[1];
					if (posicoes[l][c].getDono() == jogador && lv >= 0 && lv < 4 && cv >= 0 && cv < 4
							&& posicoes[lv][cv].getDono() != jogador)
						return new int[] {l, c, lv, cv};
				}
		// Reached only when no cell of the player borders a cell of another owner.
		throw new AssertionError("sem casas vizinhas");
	}

	/**Da 3 dados a uma casa do jogador 1 vizinha de outro dono e a seleciona como atacante**/
	private static int[] selecionar(Interface janela) throws Exception {
		return naEdt(() -> {
			int[] ataque = vizinhas(tab(janela), 1);
			// With 3 dice the cell can attack; TabuleiroTest shows a single die is refused.
			// doClick runs directly because this code already runs on the event dispatch thread.
			tab(janela).getPosicoes()[ataque[0]][ataque[1]].setNDados(3);
			janela.botoes[ataque[0]][ataque[1]].doClick();
			return ataque;
		});
	}

	private static int dados(Tabuleiro tab, int dono) {
		int soma = 0;
		for (Posicao[] linha : tab.getPosicoes())
			for (Posicao posicao : linha)
				if (posicao.getDono() == dono)
					soma += posicao.getNDados();
		return soma;
	}

	private static boolean iguais(Tabuleiro a, Tabuleiro b) {
		// Before a match the grid is null, so esperar keeps polling instead of failing.
		if (a.getPosicoes() == null || b.getPosicoes() == null)
			return false;
		for (int l = 0; l < 4; l++)
			for (int c = 0; c < 4; c++)
				if (a.getPosicoes()[l][c].getDono() != b.getPosicoes()[l][c].getDono()
						|| a.getPosicoes()[l][c].getNDados() != b.getPosicoes()[l][c].getNDados())
					return false;
		return true;
	}

	private static int portaLivre() throws IOException {
		// Port 0 makes the system pick a free port; the socket is closed again on return.
		try (ServerSocket livre = new ServerSocket(0)) {
			return livre.getLocalPort();
		}
	}

	/**
	 * Searches nested panels depth-first and returns the first button whose text matches exactly,
	 * or null if none does.
	 */
	private static AbstractButton botao(Container container, String texto) {
		for (Component componente : container.getComponents()) {
			if (componente instanceof AbstractButton && texto.equals(((AbstractButton) componente).getText()))
				return (AbstractButton) componente;
			if (componente instanceof Container) {
				AbstractButton achado = botao((Container) componente, texto);
				if (achado != null)
					return achado;
			}
		}
		return null;
	}

	private static void clicar(AbstractButton botao) throws Exception {
		naEdt(() -> {
			botao.doClick();
			return null;
		});
	}

	private static void comando(Interface janela, String texto) throws Exception {
		clicar(botao(janela, texto));
	}

	private static void assertStatus(int codigo, Interface janela) throws Exception {
		assertEquals(Interface.MENSAGENS[codigo], naEdt(() -> janela.status.getText()));
	}

	/**Executa na thread da interface, como os eventos da janela e da rede**/
	private static <T> T naEdt(Callable<T> acao) throws Exception {
		FutureTask<T> tarefa = new FutureTask<>(acao);
		SwingUtilities.invokeLater(tarefa);
		// Blocks the test thread until the task has run and rethrows its failure wrapped in
		// ExecutionException; called from the event dispatch thread itself, it would wait forever.
		return tarefa.get();
	}

	private static void esperar(Callable<Boolean> condicao) throws Exception {
		long limite = System.currentTimeMillis() + 5000;
		// The condition is checked before any sleep, so one that already holds returns at once;
		// otherwise it is retried every 20 ms.
		while (!naEdt(condicao)) {
			assertTrue("tempo esgotado", System.currentTimeMillis() < limite);
			Thread.sleep(20);
		}
	}
}
