/*
 * Builds a player's window with a 4x4 grid of cell buttons, five command buttons and a footer
 * showing dice sums and a status line. Each cell click and command is passed to an AtorJogador
 * that the constructor creates with this window. The integer codes that commands return are shown
 * as text from MENSAGENS. atualizarInterface repaints every cell from an ImagemTabuleiro and reads
 * the sums from the actor's Tabuleiro, so the actor must exist before the first paint.
 */
package View;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import Principal.AtorJogador;
import Principal.ImagemTabuleiro;
import Principal.Posicao;
import Principal.Tabuleiro;

/**
 * Janela do jogador: o tabuleiro 4x4, o nome e o servidor, os comandos e uma linha de status.
 */
public class Interface extends JFrame {

	//Indice = codigo devolvido pelo AtorJogador (o 9 nao e usado)
	protected static final String[] MENSAGENS = {"Conectado", "Voce ja esta conectado",
		"Nao foi possivel conectar", "Desconectado", "Voce nao esta conectado",
		"Nao foi possivel desconectar", "Partida solicitada", "Conecte-se antes de iniciar uma partida",
		"Nao e a sua vez", "", "Ja ha uma partida em andamento", "Voce venceu",
		"O oponente desistiu, voce venceu", "O oponente venceu", "Voce desistiu", "Jogada invalida"};
	//Cor de cada dono: 0 neutro, 1 e 2 jogadores
	protected static final Color[] CORES = {Color.LIGHT_GRAY, new Color(120, 160, 255), new Color(255, 130, 120)};
	
	protected AtorJogador atorJogador;
	/**
	 * Indexed [row][column], matching the Posicao grid that atualizarInterface reads.
	 */
	protected JButton[][] botoes = new JButton[4][4];
	protected JTextField campoJogador = new JTextField("Jogador", 10);
	protected JTextField campoServidor = new JTextField("localhost", 10);
	protected JLabel somas = new JLabel();
	protected JLabel status = new JLabel(" ");
	
	public Interface(){
		super("Dados e Territorio");
		// Must run before atualizarInterface near the end of the constructor, which calls
		// atorJogador.getOTab(); created later, that call would throw NullPointerException.
		this.atorJogador = new AtorJogador(this);
		
		JPanel conexao = new JPanel();
		conexao.add(new JLabel("Nome:"));
		conexao.add(campoJogador);
		conexao.add(new JLabel("Servidor:"));
		conexao.add(campoServidor);
		
		JPanel tabuleiro = new JPanel(new GridLayout(4, 4));
		for (int l = 0; l < 4; l++){
			for (int c = 0; c < 4; c++){
				// Per-cell copies are needed because the listener lambda can only capture
				// effectively final locals, and l and c keep changing.
				int linha = l, coluna = c;
				botoes[l][c] = new JButton();
				botoes[l][c].addActionListener(e -> atorJogador.click(linha, coluna));
				tabuleiro.add(botoes[l][c]);
			}
		}
		
		JPanel comandos = new JPanel(new GridLayout(5, 1));
		// Only the first three commands pass a code to notificarResultado; Finalizar turno and
		// Desistir ignore any return value here.
		adicionarComando(comandos, "Conectar", e -> notificarResultado(atorJogador.conectar()));
		adicionarComando(comandos, "Desconectar", e -> notificarResultado(atorJogador.desconectar()));
		adicionarComando(comandos, "Iniciar partida", e -> notificarResultado(atorJogador.iniciarPartida()));
		adicionarComando(comandos, "Finalizar turno", e -> atorJogador.finalizarTurno());
		adicionarComando(comandos, "Desistir", e -> atorJogador.desistirDePartida());
		
		JPanel rodape = new JPanel(new GridLayout(3, 1));
		rodape.add(new JLabel("Neutro: cinza   Jogador 1: azul   Jogador 2: vermelho   Atacante: [ ]"));
		rodape.add(somas);
		rodape.add(status);
		
		add(conexao, BorderLayout.NORTH);
		add(tabuleiro, BorderLayout.CENTER);
		add(comandos, BorderLayout.EAST);
		add(rodape, BorderLayout.SOUTH);
		// Paints the empty state before any match, giving blank gray cells and a zero footer,
		// which InterfaceTest checks as "Ataque: 0   Defesa: 0   Reserva: 0".
		atualizarInterface(new ImagemTabuleiro());
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		setSize(600, 480);
	}
	
	private void adicionarComando(JPanel painel, String nome, ActionListener acao){
		JButton botao = new JButton(nome);
		botao.addActionListener(acao);
		painel.add(botao);
	}
	
	
	/*Chamados pelo AtorJogador*/
	
	public void notificarResultado(int codigo){
		// codigo must be 0 to 15; any other value throws ArrayIndexOutOfBoundsException.
		status.setText(MENSAGENS[codigo]);
	}
	
	/**Desenha as posicoes da imagem; sem tabuleiro ainda, as casas ficam vazias**/
	public void atualizarInterface(ImagemTabuleiro imagem){
		Posicao[][] posicoes = imagem.getPosicoes();
		Tabuleiro oTab = atorJogador.getOTab();
		
		for (int l = 0; l < 4; l++){
			for (int c = 0; c < 4; c++){
				// A null grid clears every cell to gray, so the same method serves both before and
				// during a match.
				if (posicoes == null){
					botoes[l][c].setText("");
					botoes[l][c].setBackground(CORES[0]);
				}
				else{
					String dados = posicoes[l][c].getNDados() + "";
					// The attacking cell is bracketed, so a cell with 3 dice selected as attacker
					// shows "[3]".
					botoes[l][c].setText(atorJogador.PosicaoIsAtacante(l, c) ? "[" + dados + "]" : dados);
					// getDono must be 0, 1 or 2 to index CORES.
					botoes[l][c].setBackground(CORES[posicoes[l][c].getDono()]);
				}
			}
		}
		// The sums come from the actor's Tabuleiro, not from the image being drawn.
		somas.setText("Ataque: " + oTab.getSomaDadosAtacante() + "   Defesa: " + oTab.getSomaDadosDefensor()
			+ "   Reserva: " + oTab.getReserva());
	}
	
	public String obterIdJogador(){
		return campoJogador.getText();
	}
	
	public String obterIdServidor(){
		return campoServidor.getText();
	}
	
	
	public static void main(String[] args){
		// The window is built and shown on the event dispatch thread, as Swing expects.
		SwingUtilities.invokeLater(() -> new Interface().setVisible(true));
	}
}
