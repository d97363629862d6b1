/*
 * Shows a title card until the mouse is released, then plays a sound file while it analyses the
 * line-in audio on every frame to drive spotlights and a growing set of floating images. The
 * analysis finds a peak frequency from an FFT, runs a log-averaged FFT and detects snare, kick and
 * hat beats. setup wraps each loaded image in a Textes object kept in listeObj and builds the
 * Minim objects. draw writes the shared fields volGauche, volDroit and frequency, which
 * Textes.deplace and affiche then read. One more image becomes visible every 120 frames, and the
 * sketch exits once playback has ended.
 */
import ddf.minim.AudioInput;
import ddf.minim.AudioListener;
import ddf.minim.AudioPlayer;
import ddf.minim.Minim;
import ddf.minim.analysis.BeatDetect;
import ddf.minim.analysis.FFT;

import java.util.ArrayList;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PImage;

public class DADA extends PApplet {

	//Déclaration de variables

			Minim minim;
			AudioPlayer player;
			//pour enregistrer le son de la platine :
			AudioInput in;
			//FFT object
			FFT fft;
			//FFTS Log et lin
			FFT fftLin;
			FFT fftLog;
			//beat objects FFT
			BeatDetect beat;
			BeatDetect beatF;
			//beat listener FFT
			BeatListener bl;
			BeatListener bl2;
			//variables de stockage données FFT et du son//
			int sampleRate = 44100;	
			float volGauche=0;
			float volDroit=0;

			/**
			 * One slot per index from 0 to sampleRate/2 - 1, so 22050 entries; findNote uses each
			 * index directly as a frequency in Hz.
			 */
			float[] max = new float[sampleRate/2];
			float maximum;
			//la frequence
			float frequency;
			float avg = 255;
			
			float valeur =0;

			float minFreq=0;
			float maxFreq=15;

			//pour les limites de frequences
			boolean tempo=false;
			boolean range=false;
			
			//détections de notes de musiques
			String note;
			int n;
			int c;
			float hertz;
			float midi;
			int noteNumber;

			//diametre des sphere qui detecte hat snare et kick
			float kickSize;
			float snareSize;
			float hatSize;
			boolean hat;
			boolean kick;
			boolean snare;
			
			//tableaux qui contient des images
			PImage [] tableauIm;
			PImage img;
			PImage fond;
			
			//int nombre de formes
			int nbreO=0;
			//les increments
			float inc = .05f;
			float angle = PI/12;
			//Declaration des objets de la classe forme général
			Textes txt;
			/**
			 * Holds Textes objects typed as Object, so draw casts them back; only the first nbreO
			 * entries are drawn.
			 */
			ArrayList<Object> listeObj = new ArrayList<Object>();
			int nbre=0;
			
			boolean premiere=true;
			PFont police;

	public void settings() {
		size(1024,768,OPENGL);
	}

	public void setup() {
		size(1024,768,OPENGL);


		//on charge les images dans le tableaux//
		tableauIm= new PImage[34];
		tableauIm[0] = loadImage("dadAGA.png");
		tableauIm[1] = loadImage("eternal.png");
		tableauIm[2] = loadImage("hugoball.png");
		tableauIm[3] = loadImage("world03.png");
		tableauIm[4] = loadImage("parapluie.png");
		tableauIm[5] = loadImage("hode-bis.png");
		tableauIm[6] = loadImage("mainbas.png");
		tableauIm[7] = loadImage("note.png");
		tableauIm[8] = loadImage("note2.png");
		tableauIm[9] = loadImage("fleche.png");
		tableauIm[10] = loadImage("kurt02.png");
		tableauIm[11] = loadImage("typo.png");
		tableauIm[12] = loadImage("zurich.png");
		tableauIm[13] = loadImage("portevoix.png");
		tableauIm[14] = loadImage("pgg.png");
		tableauIm[15] = loadImage("mu.png");
		tableauIm[16] = loadImage("tozau.png");
		tableauIm[17] = loadImage("fms.png");
		tableauIm[18] = loadImage("cinema.png");
		tableauIm[19] = loadImage("melon2.png");
		tableauIm[20] = loadImage("avion.png");
		tableauIm[21] = loadImage("voltaire.png");
		tableauIm[22] = loadImage("mannequin.png");
		tableauIm[23] = loadImage("trompette.png");
		tableauIm[24] = loadImage("roue.png");
		tableauIm[25] = loadImage("gaga.png");
		tableauIm[25] = loadImage("corset.png");
		tableauIm[26] = loadImage("chaussure.png");
		tableauIm[27] = loadImage("bottines.png");
		tableauIm[28] = loadImage("blung.png");
		tableauIm[29] = loadImage("blong2.png");
		tableauIm[30] = loadImage("date.png");
		tableauIm[31] = loadImage("moustache.png");
		tableauIm[32] = loadImage("merz02.png");
		tableauIm[33] = loadImage("photographe.png");
		// Each image starts at the screen centre with a random depth, drift speeds and angle, and
		// a pourcenta between 0.2 and 1 that affiche uses as the base scale factor.
		for(int i=0; i<tableauIm.length; i++){
			float x,y,posZ,pourcenta;
			float speedX,speedY,accel,angle;
			x=width/2;
			y=height/2;
			posZ = random (-100,1);
			speedX = random (-2,.2f);
			speedY = random (-1,.1f);
			accel = random (-0.01f,0.01f);		
			PImage image = tableauIm[i];
			angle =random(-PI,PI);
			pourcenta = random(.2f,1);
			//on appelle la classe textes
			txt = new Textes(x,y,posZ,image,speedX,speedY,accel,angle,pourcenta);
			listeObj.add(txt);
		}
		
		minim = new Minim(this);
		in = minim.getLineIn(Minim.STEREO,2048, sampleRate);
		player = minim.loadFile("ferrando.wav", 2048);
		// FFT pour la detection de la note
		fft = new FFT(in.mix.size(), sampleRate);
		// fftLog object with a band calculé en LOG :
		fftLog = new FFT(in.bufferSize(), in.sampleRate());
		// Minim log averages with a smallest octave width of 22 Hz, split into three bands per
		// octave.
		fftLog.logAverages(22, 3);
		// a beat detection object FFT that is
		beatF = new BeatDetect(in.bufferSize(), sampleRate);
		// After one onset, BeatDetect waits at least 100 ms before it reports another.
		beatF.setSensitivity(100);
		hatSize = 64;
		snareSize = 64;
		kickSize = 64;
		// a beat listener, so that we won't miss any buffers for the analysis
	
		bl = new BeatListener(beatF, in);
		fond = loadImage("fond.jpg");
		 police = loadFont("Serif-48.vlw");
	}

	public void draw() {
		
		// Drawn on every frame until mouseReleased clears premiere; the translate moves the origin
		// to the centre, so the text offsets below are relative to it.
		if (premiere){
			background(fond);
			textSize(48);
			translate(width/2,height/2);
			fill(0,0,8);
			smooth();
			textFont(police);
	  	    
			text("'GADGI BERI BIMBA'", -220, -40);
   	    	textSize(24);
		    text("Poème sonore de Bartolomé Ferrando",-290,90);
		    text("publié dans DOCK(S)ON - 1999",-290,130);
		    text("d'après Hugo Ball - 1916, Zurich",-290,170);
		   	
		}
		if(!premiere){
		// Images drawn later are not hidden by depth values written by earlier ones.
		hint(DISABLE_DEPTH_MASK);
		findNote();
		// detection du beat sur le buffer d'entree
		beatF.detect(in.mix);
		volGauche = in.left.level();
		volDroit = in.right.level();
		fftLog.forward(in.mix);

		// avg de logFFT
		for (int i = 0; i < fftLog.avgSize(); i++) {
			avg = fftLog.getAvg(i) * 100;
		} 
		// test sur les bandes de frequences//
		for (int i = 0; i < 24; i++) {

			if ((beatF.isOnset(i)) ) {
				tempo = true;		
			} else {
				tempo = false;
			}
		}
		if (beatF.isRange(15, 25, 1)) {
			range = true;
		} else {
			range = false;
		}
		// The three tests run in this order, so when several fire in one frame the last one sets
		// the flags; for example, snare and kick together leave kick true. Each spotlight that
		// fires is added to the frame.
		if (beatF.isSnare()) {
			spotLight(255,0, 0 , -70,300,100,0, 0, -1, PI/2, 30);
			snare = true;
			hat = false;
			kick = false;
		}
		if (beatF.isKick()) {
			spotLight(255,200,255,900,500,500,0,0,-1,PI/2,100);
			snare = false;
			hat = false;
			kick = true;
		}
		if (beatF.isHat()) {
			hat = true;
			snare = false;
			kick = false;
			spotLight(0,255,255,400,600,200,0,0,-1,PI/2,50);
		} else {
			hat = false;
		}	
		// Clears the previous pixels after the lights are set, so the spotlights still light the
		// images drawn below.
		background(fond);	
			
			// One random index per frame; if it is below nbreO, that image's angle becomes the
			// field angle plus a random value under 270, which affiche reads as degrees.
			int random = PApplet.parseInt(random(listeObj.size()));
			for (int i =0; i<nbreO; i++){
				//classe enfant
				Textes textes = (Textes) listeObj.get(i);
				// Every 240 frames, each visible image gets a new scale between 0.2 and 1.1.
				if (frameCount%(5*48)==0){
					textes.pourcenta= random(.2f,1.1f);
				}
				
				// The levels are scaled here and again by 10 inside deplace, so a left level of
				// 0.1 adds 0.1*5*10 = 5 pixels to posX.
				textes.deplace(volGauche*5, volDroit*4);
				textes.limite();
				if (i==random){
					textes.angle= angle+random(270);
				}
				textes.affiche((volGauche+volDroit)*100);
			}
			inc+=1;
			// Reveals one more image every 120 frames until every list entry is shown, which takes
			// 34*120 = 4080 frames.
			if ( frameCount%(5*24)==0 && nbreO<listeObj.size()){
				nbreO++;
			}
		// Reached only after the title card is gone; once playback stops, waits 500 ms and then
		// quits.
		if (player.isPlaying()== false) {
			delay(500);
			exit();
		}
		}
	}

	
	/**
	 * One floating image. deplace moves it, limite reverses its speed near the edges and affiche
	 * draws it with the current audio values.
	 */
	class Textes {
		float posX,posY,posZ,speedX,speedY,angle,accel,pourcenta;
		PImage img;
		
		Textes(float x, float y, float z,PImage img,float speedX,float speedY,float accel,float angle,float pourcenta){
			this.posX=x;
			this.posY=y;
			this.posZ=z;
			this.img=img;
			this.speedX=speedX;
			this.speedY=speedY;
			this.accel=accel;
			this.angle=angle;
			this.pourcenta=pourcenta;
		}
		
		public void deplace(float volGauche,float volDroit){
			println("POSX=========="+posX);
			posX+=speedX+volGauche*10;
			println("POSX1=========="+posX);
			// Keeps posX within [0, width - 1.5*img.width]; a 200 px wide image stays at or below
			// 1024-300 = 724.
			posX=constrain(posX,0,width-img.width*1.5f);
			println("POSX2=========="+posX);

			posY+=speedY+volDroit*10;
			// Keeps posY within [0, height - 2*img.height].
			posY=constrain(posY,0,height-img.height*2);



			
		}
		public void limite(){
			// Flips the horizontal direction whenever posX lies within 1.5 image widths of either
			// side.
			if(posX<=0+img.width*1.5f||posX>=width-img.width*1.5f){
				speedX*=-1;
				println("c'est le cas     ");
			}
			if(posY<=0||posY-img.height>=height){
				speedY*=-1;
			}
		}
		
		public void affiche(float volume){
			pushMatrix();
			// Louder input moves the image toward the viewer: the combined level times 100 is
			// added to posZ.
			translate(posX, posY, posZ+volume);
			// Inverse mapping with no clamping: 50 Hz gives green 255 (yellow tint), 600 Hz gives
			// 50 (red-orange), and 325 Hz gives 152.5.
			float map = map(frequency, 50, 600, 255,50);

			tint(255,map,0);
		    // The right level enlarges the image on top of its base scale; for example, 0.5 + 0.2
		    // draws it at 70 % size.
		    float echelle = pourcenta + volDroit;
			rotate(radians(angle));
			image(img,  0, 0, img.width*echelle, img.height*echelle);
			popMatrix();

		}
	}
	//Fréquence fondamentale
	public void findNote() {
		//calcul la note jouée par le son via l'entrée audio.
		fft.forward(in.mix);
		// Stores the FFT amplitude of the band that contains i Hz for every whole frequency below
		// the Nyquist limit.
		for (int i = 0; i < sampleRate / 2; i += 1) {
			max[i] = fft.getFreq(i);
		}
		maximum = max(max);
		// The loop keeps going after a match, so frequency ends as the highest index equal to the
		// peak.
		for (int i = 0; i < max.length; i++) {
			if (max[i] == maximum) {
				frequency = i;
			}
		}
		midi = 69 + (12 * log((frequency-6) / 440));
		n = PApplet.parseInt(midi);
	}

	/**
	 * Only the first release starts playback; later releases do nothing.
	 */
	public void mouseReleased(){
		if(premiere){
			premiere=false;
			player.play();
		}
	}

	/**
	 * Closes the input and the player before stopping Minim and the sketch.
	 */
	public void stop() {
		in.close();
		player.close();
		minim.stop();
		super.stop();
	}
	
	/******************************************************************************************
	 ******************************************************************************************
	 ******************************************************************************************
	 ******************************************************************************************
	 ******************(ici c'est pour la detection de certaines FFT dans le BEAT)************/
	class BeatListener implements AudioListener {
		private BeatDetect beat;
		AudioInput in;

		/**
		 * Registers itself in the constructor. Both samples callbacks ignore the arrays passed in
		 * and analyse in.mix instead.
		 */
		BeatListener(BeatDetect beat, AudioInput in) {
			this.in = in;
			this.in.addListener(this);
			this.beat = beat;
		}

		// implements AudioListener methodes
		public void samples(float[] samps) {
			beat.detect(in.mix);
		}

		public void samples(float[] samps1, float[] samps2) {
			beat.detect(in.mix);
		}
	}
	
	static public void main(String args[]) {
		   // Launches the sketch in present mode, looked up by the class name, which must stay
		   // "DADA".
		   PApplet.main(new String[] { "--present", "--window-color=#666666", "--stop-color=#cccccc", "DADA" });
		  }
}
