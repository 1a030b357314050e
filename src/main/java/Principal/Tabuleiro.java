package Principal;

import java.util.Random;

public class Tabuleiro {

	protected Posicao[][] posicoes;
	protected int jogadorLocal; //1 ou 2
	protected boolean conectado; //Indica se o jogador esta conectado ou nao
	protected boolean finalizado; //Indica se a partida ja terminou
	protected boolean emAndamento; //Indica se a partida ja iniciou
	protected Posicao posicaoAtacante; //Posicao que esta atacando
	protected Posicao posicaoDefensora; //Posicao que esta sendo atacada
	protected boolean vezLocal; //Indica se eh a vez do local ou do oponente
	protected boolean vencedorLocal; //Jogador local ganhou ?
	protected String nomesJogadores; 
	protected int reserva = 0; //Armazena os dados que nao puderam ser distribuidos
	protected int somaDadosAtacante = 0; //Armazena a soma dos dados atacantes
	protected int somaDadosDefensor = 0; //Armazena a soma dos dados defensores
		
	
	
	
	/*Faz o sorteio das posicoes iniciais do tabuleiro**/
	public void iniciarTabuleiro (){
		// Caps are 6 cells for owner 0 and 5 each for owners 1 and 2. That makes 16, so the redraw
		// loop always finds a free owner and fills the caps exactly.
		int dono;
		int contador = 0; //Controlar as posicaoes
		int contadorDono1 = 0, contadorDono2 = 0, contadorDono0 = 0; //Controlar quantos fichas cada dono possui
		Posicao[][] aux = new Posicao[4][4];
		Posicao nova;
		Random random = new Random();
		
		
		/*Localiza aleatoriamente as posicoes*/
		for (int l = 0; l < 4; l++){
			for (int c = 0; c < 4; c++){
				dono = random.nextInt(3);
				nova = new Posicao();
				while ((dono == 0 && contadorDono0 == 6) || (dono == 1 && contadorDono1 == 5) || (dono == 2 && contadorDono2 == 5))
					dono = random.nextInt(3);
				switch (dono) {
					case 0:
						contadorDono0++;
						break;
					case 1:
						contadorDono1++;
						break;
					case 2:
						contadorDono2++;
						break;
					default:
						break;
				}	
				nova.setDono(dono);
				nova.setNDados(1);
				nova.setPos(contador++);
				aux[l][c] = nova;
			}
		}
		
		posicoes = aux;
		
		/*Distribui os dados*/
		distribuirDados(12, 0);
		distribuirDados(10, 1);
		distribuirDados(10, 2);
		
		// Whoever builds the board moves first.
		this.vezLocal = true;
	}
	
	
	
	/** Recebe a matriz de posicoes do oponente e verifica se a partida terminou**/
	public int receberTabuleiro(ImagemTabuleiro recebido){
		boolean desistencia;
		
		// Returns 2 if the opponent gave up, 1 if the opponent won, 0 if play goes on. A finished
		// image does not replace the board.
		this.finalizado = recebido.getFinalizado();
		
		
		if (finalizado == true){
			desistencia = recebido.getDesistencia();
			if (desistencia == true){//Oponente desistiu
				setVencedorLocal(true);
				this.emAndamento = false;
				return (2);
			}else{
				setVencedorLocal(false);
				this.emAndamento = false;
				return (1);
			}
		}else{
			
			// Adopts the opponent's array as the local board, without a copy.
			posicoes = recebido.getPosicoes();
			if (recebido.isPassado()){
				this.setVezLocal(true);
			}
			return 0;
		}
	}
	
	/**Trata o clique na posicao indicada. Metodo chamado por AtorJogador**/
	public boolean descobrirClicada(int linhaClicada, int colunaClicada){
		Posicao clicada = recuperarPosicao(linhaClicada, colunaClicada);
		boolean sucesso;
		
		sucesso = tratarJogada(clicada);
		
		return sucesso;
	}
	
	/**Determina qual a posicoa atacante**/
	public boolean tratarJogada(Posicao clicada){
		int donoClicada = clicada.getDono(), posClicada, posAtacante;
	
		/*Se a posicao clicada e sua*/
		if (donoClicada == this.jogadorLocal){
			/*Se foi previamente clicada uma posicao com mais de um dado*/
			if (posicaoAtacante != null){
				posClicada = clicada.getPos();
				posAtacante = posicaoAtacante.getPos();
				/*Clicada ja estava clicada, desclica*/
				if (posClicada == posAtacante){
					posicaoAtacante = null;
					return (true);
				}
				else{//Clicada era outra posicao propria, nao tem nada a ver
					if (clicada.getNDados() > 1) //Se tem mais de um dado
						posicaoAtacante = clicada;
					
					return true;
				}
				
			}
			else{
				if (clicada.getNDados() > 1){
					posicaoAtacante = clicada;
					return (true);
				}
				else{
					return (false);
				}
			}
		}else{//Posicao sendo clicada eh do oponente
			if (posicaoAtacante == null) //O usuario tentou atacar de para a posicao oponente clicada sem antes escolher uma posicao
				return (false);
			else{
				posClicada = clicada.getPos();
				posAtacante = posicaoAtacante.getPos();
				if (fazemDivisa(posClicada, posAtacante)){
					posicaoDefensora = clicada;
					tratarAtaque();
					return (true);
				}
				else
					return (false);
			}
		}
	}
	
	/**
	 * The attacker wins only on a strictly higher sum, so ties go to the defender. Example: 4 dice
	 * against 2, sums 15 against 7, so the defender becomes local with 3 dice. The attacker drops
	 * to 1 die either way.
	 */
	public void tratarAtaque (){
		int nDadosAtacante = posicaoAtacante.getNDados();
		int umDado;
		somaDadosAtacante = 0;
		somaDadosDefensor = 0;
		
		//Soma Dados Atacante
		for (int i = 0; i < nDadosAtacante; i++){
			umDado = calcularDado();
			somaDadosAtacante += umDado;
		}
		
		//Soma Dados Defensor
		int nDadosDefensor = posicaoDefensora.getNDados(); 
		for (int i = 0; i < nDadosDefensor; i++){
			umDado = calcularDado();
			somaDadosDefensor += umDado;
		}
		System.out.println("Ataque: " + somaDadosAtacante ); 
		System.out.println("Defesa: " + somaDadosDefensor );
		
		//Verifica o vencedor
		if (somaDadosAtacante > somaDadosDefensor){
			posicaoDefensora.setDono(this.jogadorLocal);
			posicaoDefensora.setNDados(nDadosAtacante - 1);
		}
		posicaoAtacante.setNDados(1);
		posicaoAtacante = null;
		posicaoDefensora = null;
	}
	
	public void finalizarJogada() {
		// The bonus equals the number of cells owned, not dice. Owning 5 cells gives 5 dice.
		int nDados = getNPosicoesLocal();
		
		if (nDados != 16)
			distribuirDados(nDados, this.jogadorLocal);
		else
			finalizado = true;
		this.posicaoAtacante = null;
		this.posicaoDefensora = null;
		this.vezLocal = false;
		finalizado = false;
	}
	
	
	public boolean getEmAndamento() {
		return emAndamento;
	}
	
	public Posicao getPosicaoAtacante() {
		return posicaoAtacante;
	}

	public void setPosicaoAtacante(Posicao posicaoAtacante) {
		this.posicaoAtacante = posicaoAtacante;
	}

	public Posicao getPosicaoDefensora() {
		return posicaoDefensora;
	}

	public void setPosicaoDefensora(Posicao posicaoDefensora) {
		this.posicaoDefensora = posicaoDefensora;
	}

	public int getNPosicoesLocal() {
		return posicaoDono(this.jogadorLocal).length;
	}
	
	public boolean getFinalizado (){
		return finalizado;
	}
	
	public void setFinalizado (boolean finalizado){
		this.finalizado = finalizado;
	}
	
	public Posicao[][] getPosicoes() {
		return posicoes;
	}
	
	public int getJogadorLocal() {
		return jogadorLocal;
	}
	
	public void setJogadorLocal(int jogadorLocal) {
		this.jogadorLocal = jogadorLocal;
	}
	
	public boolean getVezLocal() {
        return vezLocal;
    }
	
	public void setVezLocal(boolean vezLocal) {
        this.vezLocal = vezLocal;
    }
	
	
	/**Recupera a posicao pelas coordenadas**/
	public Posicao recuperarPosicao (int linha, int coluna){
				
		// No bounds check: linha and coluna must be 0 to 3. posicoes is null until a board is
		// built, zerar runs or a board is received.
		return (posicoes[linha][coluna]);
	}
	
	/**
	 * Hands out one die at a time to a random owned cell under 8 dice. Leftovers go to reserva,
	 * capped at 32. That single pool is added to whichever owner distributes next. Example: nDados
	 * 5 with reserva 3 gives 8.
	 */
	public void distribuirDados (int nDados, int dono){ //Distribui dados, dono = quem distribuirah (0, 1 em 2)
		nDados += reserva;
		reserva = 0;
		Random random = new Random();
		while (nDados != 0){
			Posicao[] posicoesLocal = posicaoDadosMenores(dono); //Contem as posicoes disponiveis a receberem dados
			if (posicoesLocal.length == 0){ //Se nao ha posicoes disponiveis
				reserva += nDados; //Arruma uma reserva para as proximas distribuicoes e zera os dados
				if (reserva > 32) //Eh muito improvavel, mas nao eh impossivel de chegar a esse numero
					reserva = 32;
				
				nDados = 0;
			}else{
				int aleatorio = random.nextInt(posicoesLocal.length);
				posicoesLocal[aleatorio].setNDados(posicoesLocal[aleatorio].getNDados() + 1);
				nDados--;
			}
			
		}
	}
	
	/**
	 * pos is 4*line+column. A difference of 1 is horizontal unless it wraps a row edge (3-4, 7-8,
	 * 11-12), and a difference of 4 is vertical. So 3 and 4 are not adjacent, while 5 and 9 are.
	 */
	public boolean fazemDivisa(int posPosicao1, int posPosicao2){
		int menor = posPosicao1;
		int maior = posPosicao2;
		
		if (menor > maior){
			menor = posPosicao2;
			maior = posPosicao1;
		}
		
		if (maior - menor == 1 && (menor != 3 && menor != 7 && menor !=  11))
				return (true);
		else
			if (maior - menor == 4)
				return (true);
		return (false);
	}
	
	public int calcularDado(){
		Random random = new Random();
		int dado = 0;
			
		while (dado == 0){
			// nextInt(7) gives 0 to 6, and zeros are redrawn, so the result is 1 to 6.
			dado = random.nextInt(7);
		}
		
		return (dado);
	}
	
	
	public boolean getVencedorLocal() {
		return vencedorLocal;
	}

	public void setVencedorLocal(boolean vencedorLocal) {
		this.vencedorLocal = vencedorLocal;
	}
	
	
	/**Recupera as posicoes que um jogador possui**/
	private Posicao[] posicaoDono(int dono){
		int auxCont = 0, cont = 0;
		
		for (int l = 0; l < 4; l++)
			for (int c = 0; c < 4; c++)
				if (recuperarPosicao(l, c).getDono() == dono)
					auxCont++;
		
		Posicao posLocal[] = new Posicao[auxCont];

		for (int l = 0; l < 4; l++)
			for (int c = 0; c < 4; c++)
				if (recuperarPosicao(l, c).getDono() == dono)
					posLocal[cont++] = recuperarPosicao(l, c);
		
		return (posLocal);
		
	}
	
	/**Verifca o numero de posicoes que o oponente possui**/
	public int nJogadorOposto(){
		// Assumes jogadorLocal is 1 or 2. Any value other than 1 makes 1 the opponent.
		int jogadorOposto = 2;
		
		if (this.jogadorLocal != 1) //Se nao for igual a 1
			jogadorOposto = 1;
		
		return posicaoDono(jogadorOposto).length;
	}
	
	/**Recupera as posicoes que um jogador possui e tem menos de 8 dados**/
	private Posicao[] posicaoDadosMenores(int dono){
		int auxCont = 0, cont = 0;
		
		for (int l = 0; l < 4; l++)
			for (int c = 0; c < 4; c++)
				if (recuperarPosicao(l, c).getDono() == dono && recuperarPosicao(l, c).getNDados() < 8) //Verifica pela num de dados 
					auxCont++;
		
		Posicao posLocal[] = new Posicao[auxCont];

		for (int l = 0; l < 4; l++)
			for (int c = 0; c < 4; c++)
				if (recuperarPosicao(l, c).getDono() == dono && recuperarPosicao(l, c).getNDados() < 8) //Verifica pela num de dados 
					posLocal[cont++] = recuperarPosicao(l, c);
		
		return (posLocal);
		
	}
	
	
	/* Getters e Setters */
	
	public boolean isConectado() {
		return conectado;
	}

	public void setConectado(boolean conectado) {
		this.conectado = conectado;
	}
	
	/**Recria o tabuleiro com todas as posicoes com dono 0 e um dado**/
	public void zerar(){
		Posicao[][] aux = new Posicao[4][4];
		Posicao nova;
		int contador = 0; //Controlar as posicaoes
		
		for (int l = 0; l < 4; l++){
			for (int c = 0; c < 4; c++){
	
				nova = new Posicao();
				nova.setDono(0);
				nova.setNDados(1);
				nova.setPos(contador++);
				aux[l][c] = nova;
			}
		}
		
		posicoes = aux;
		posicaoAtacante = null;
	}
	
	/* Outros */
	
	public String getSomaDadosAtacante(){
		return (somaDadosAtacante + "");
	}
	
	public String getSomaDadosDefensor(){
		return (somaDadosDefensor+ "");
	}
	
	public String getReserva(){
		return (reserva+ "");
	}
}
