package Principal;

import NetGames.AtorNetGames;

import View.Interface;

/**
 * Ties the window, the network actor and the board together. A single ImagemTabuleiro is reused
 * for every send, so each Lance wraps that same object.
 */
public class AtorJogador {

	protected AtorNetGames rede;
	protected Tabuleiro oTab;
	protected ImagemTabuleiro iTab;
	private Interface frame;
	protected String idUsuario;
	private int posicao;
	
	public AtorJogador(Interface frame){
		this.frame = frame;
		this.rede = new AtorNetGames(this);
		this.oTab = new Tabuleiro();
		this.iTab = new ImagemTabuleiro();
	}
	
	
	/**Getters e Setters**/
	
	public String getIdUsuario() {
		return idUsuario;
	}

	public void setIdUsuario(String idUsuario) {
		this.idUsuario = idUsuario;
	}

	public AtorNetGames getRede() {
		return rede;
	}

	public void setRede(AtorNetGames rede) {
		this.rede = rede;
	}

	public Interface getFrame() {
		return frame;
	}

	public void setFrame(Interface frame) {
		this.frame = frame;
	}

	public Tabuleiro getOTab() {
		return oTab;
	}

	public void setOTab(Tabuleiro oTab) {
		this.oTab = oTab;
	}
	
	
	/*Tratar Eventos*/
		
	/**Ao clicar em um botao. Recebe a linha e coluna do botao.**/
	public void click (int l, int c){
		
		boolean retorno = false; //Resultado da tentativa de descobrir a jogada
		Lance enviado; //Enviado a rede
		
		//Tenta jogar quando e a vez do local
		if (oTab.getVezLocal() == true){
			retorno = oTab.descobrirClicada(l, c);
			if (retorno == false) //Nao conseguiu jogar
				frame.notificarResultado(15);
			else{
				// The receiver takes the turn only when passado is true, so a mid-turn move must
				// clear it.
				iTab.passado = false; //Para nao acontecer de virar a vez sozinha
				atualizarInterface(); //Atualiza os botoes na tela
				enviado = new Lance(iTab);
				rede.enviarJogada(enviado);
			}
			
		}
		else //Se nao e a vez do local
			frame.notificarResultado(8);
			
	}
	
		
	/**Recebe o Tabuleiro enviado pela rede**/
	public void receberJogada(ImagemTabuleiro recebido){
		int retorno = 0;
		
		// Boards received outside a running match are ignored and retorno stays 0.
		if (oTab.getEmAndamento() == true)
			retorno = oTab.receberTabuleiro(recebido);
		
		switch (retorno) {
			case 1: //Oponente venceu
				frame.notificarResultado(13);
				oTab.zerar();
				break;
			case 2: //Oponente desistiu
				frame.notificarResultado(12);
				oTab.zerar();
				break;
			default:
				break;
		}
			
		// Runs in every case, including right after zerar rebuilt the board.
		atualizarInterface();
	}
	
	public void atualizarInterface(){
		
		// This shares oTab's array reference, so iTab and oTab point at the same cells.
		iTab.setPosicoes(oTab.getPosicoes());
		frame.atualizarInterface(iTab);
	}
	
	
	
	/**Finaliza o turno do jogador. Recupera o ITab para enviar**/
	public void finalizarTurno(){
		Lance enviado;
		
		if (oTab.getVezLocal() || iTab.getDesistencia()){ //So executa isso no turno do local ou na desistencia
			
			
			// A surrender skips the end-of-turn dice distribution.
			if (iTab.getDesistencia() == false)
				oTab.finalizarJogada();
			
			
			
			//Seta na imagem do Tabuleiro
			oTab.setVezLocal(false);
			iTab.setPosicoes(oTab.getPosicoes());
			iTab.setFinalizado(oTab.getFinalizado());
			this.atualizarInterface();
			// Marks the image so the opponent takes the turn when it arrives.
			iTab.passado = true;		
			
			//Enviar a rede
			if ((oTab.finalizado == true && oTab.vencedorLocal == true) || (oTab.nJogadorOposto() == 0 && iTab.desistencia == false)){ //E o fim do jogo
				oTab.setFinalizado(true);
				iTab.passado = true;
				iTab.setFinalizado(oTab.getFinalizado());	
				
				//Enviar antes de destruir iTab
				enviado = new Lance(iTab);
				rede.enviarJogada(enviado);
				
				frame.notificarResultado(11);
				oTab.vencedorLocal = false;
				oTab.emAndamento = false;
				oTab.zerar();
				iTab.zerar();
			}
			
			//Envia o estado atual
			enviado = new Lance(iTab);
			rede.enviarJogada(enviado);
			// Cleared so the next turn is not read as a surrender.
			iTab.desistencia = false;
		}	
	}
	
	
	/**Inicia o tabuleiro se for o 1o jogador conectado**/
	public void tratarIniciarPartida(int pPosicao) {
		// Position 1 builds and draws the board. Position 2 waits for the first board from the
		// network.
		this.posicao = pPosicao;
		oTab.emAndamento = true;
		oTab.setJogadorLocal(posicao);
		oTab.setVezLocal(false);
		if (posicao == 1){
			this.iTab.passado = false;
			oTab.iniciarTabuleiro();
			this.iTab.setPosicoes(oTab.getPosicoes());
			this.atualizarInterface();
		}
	}
	
	/**Finaliza a partida com a desistencia do jogador local**/
	public void desistirDePartida(){
		oTab.zerar();
		this.iTab.setDesistencia(true);
		this.oTab.setFinalizado(true);
		this.oTab.setVencedorLocal(false);
		oTab.emAndamento = false;
		frame.notificarResultado(14);
		this.finalizarTurno();
		this.iTab.zerar();
	}
	
	
	
	/**Conecta o jogador para jogar**/
	public int conectar(){
		boolean conectado = oTab.isConectado();
		boolean exito;
		String servidor;
		
		/*Verificar se esta conectado*/
		if (conectado == true)
			return (1);
		/*Conectar*/
		else{
			// This must run first because it sets idUsuario, which rede.conectar reads.
			servidor = obterDadosConexao();
			exito = rede.conectar(servidor, idUsuario);
			if (exito == true){
				oTab.setConectado(true);
				return (0);
			}
			else return (2);
		}
	}
	
	/**Desconecta o jogador**/
	public int desconectar(){
		boolean conectado = oTab.isConectado();
		boolean exito;
		
		/*Verificar se esta conectado*/
		if (conectado == true){
			exito = rede.desconectar();
			if (exito == true){
				oTab.setConectado(false);
				return (3);
			}
			else return (5);
			
		}
		else return (4);
		
	}
	
	
	/**Inicia a partida se estiver conectado e nao houver partida em andamento**/
	public int iniciarPartida(){
		boolean conectado = false;
		boolean emAndamento = oTab.getEmAndamento();
		
		/*Verifica se ja ha partida em andamento*/
		if (emAndamento == true)
			return (10);
		else{
			conectado = oTab.isConectado();
			
			if (emAndamento == false && conectado == true){
				rede.iniciarPartida();
				frame.atualizarInterface(iTab);
				return(6);
			}
			else if (conectado == false)
				return (7);

			return 13;
		}
	}
	
	/**Obtem o IdUsuario escolhido pelo jogador e retorna o servidor**/
	private String obterDadosConexao(){
		String servidor;
		
		idUsuario = frame.obterIdJogador();
		servidor = frame.obterIdServidor();
		return servidor;
	}
	
	/**Verifica se a posicao atual eh o atacante (para atualizar a interface)**/
	public boolean PosicaoIsAtacante(int linha, int coluna){
		// Compares pos values, not references, so the cell still matches after the board array is
		// replaced.
		if (oTab.posicaoAtacante != null && oTab.posicaoAtacante.getPos() == oTab.recuperarPosicao(linha, coluna).getPos())
			return true;
		else return false;
	}
}
