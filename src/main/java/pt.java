/*
 * Trains a single perceptron in an applet: clicks inside a 200-pixel square add points of class 1
 * or 2, and the weights w0, w1 and w2 learn to separate them. Pixel positions are kept as integers
 * in prva and turned into unit coordinates by mrk before the net sees them. The event handlers set
 * flags or call zobud_sa. KresliThread then refreshes the labels and the separating line. UcThread
 * runs the learning loop on the shared fields cor, lni, iter and the weights. Hovering feeds the
 * pointer position through the net so its sum and output show live.
 */
import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.net.URL;

public class pt extends Applet
{
//* VARIABLES **********************************************
	double w0,w1,w2;//vahy
	double x,y;//vstup
	/**
	 * Weighted sum -w0 + w1*x + w2*y from the last net_test call; KresliThread shows it rounded.
	 */
	double a;//nete
	/**
	 * 1 when a >= 0, otherwise 0, so output 0 means the first class and 1 the second.
	 */
	int o;//vystup aka sgn(a)
	double gama  = 100.0;

	final double w_min=-1.0;
	final double w_max=1;

	Label Lx,Ly,La,Lw0,Lw1,Lw2,Lm1,Li,Lm;
	
	final int alok=20,rozm=4;//priestor
	/**
	 * One row per point: pixel x, pixel y measured upward from the bottom edge, class 0 or 1, and
	 * a flag set by net_test() when the point is misclassified.
	 */
	int[][] prva=new int[alok][rozm];
	/**
	 * Points in use; rows at or past prn are stale after a clear and are ignored.
	 */
	int prn;//pocet vstupov
	final int Si=200;//siricka priestoru
	final int X0=10;//where does the space start
	final int X1=X0+Si;//where does the space end
	final int Y0=10;
	final int Y1=Y0+Si;
	final int SI=3;//polomer bodov
	final int nX=X1+10,nY=60;//pozicia NETu
	/**
	 * sep is 1 when the last linepaint found a line crossing the square; spx0..spy1 keep its
	 * screen end points so XOR drawing can erase it.
	 */
	int sep;//priamka deli priestor ?
	int spx0,spy0,spx1,spy1;//priamka
	int skup;//ak je =0, tak vstup bude klasifikovany do prvej triedy
	int test;//ak =0, tak sa netestuje //pripp. zistuje, ci sa maju vypisat (x) pri zl. klasif.
	/**
	 * Reset by prekresli after the square is cleared, so linepaint does not XOR a line that is no
	 * longer on screen.
	 */
	int ciaa;//ak je =1, tak sa rezala priamka
	int X_,Y_;//okrajove konstanty
	/**
	 * Index of the next point UcThread trains on.
	 */
	int lni;//last item
	/**
	 * Count of consecutive correct answers during learning; any new point resets it to 0.
	 */
	int cor;//# of correct guesses
	int iter;//# of iterations
	/**
	 * Starts at 0, which never triggers the limit until a Choice item is picked.
	 */
	int timeout;
	//Sys konstanty
	final int ovsx=50;//sirka prep SKUP
	final int ovsy=22;//vyska "
	final int inpx0=240;//"  vykr vstupov
	final int outx0=360;//"  vystupu
	final int dify=40;//"    posun AND/OR
	final int endx=480;//" celkova sirka non-aplet
	final int lbx=5,lby=5;//" horne lave rohy "silnic"
	final int lsx=40,lsy=10;//" siroce a vysky "
	final int cx=385,cy=111;//zakl. konst. vykr. ANDu
	final int mx=300;//zlava & soor x (kde sa zacinaju vstupy)
	/**
	 * Set before kt.zobud_sa(); KresliThread clears them after refreshing the weight or input
	 * labels.
	 */
	boolean zva=false,zvs=false;//zmena viacer. vaha, vstupu
	boolean krok;//kroky
	private boolean laidOut=false;//ci sa vykonalo textfield.reshape()

	Button cl1,cl2,reset,tst,inIt;
	Button lstart,lstop,lstep;
	Checkbox lnc,hlp;
	Panel cl,cp,cu;//okna (s tlacitkami)
	Choice cho;//odrcak
	TextField tgam;//okno kam sa pise gama
	Frame win;//osvedcovacie okno
	TextArea ta;//textarea osvedcovacieho okna
	Color col;
	/**
	 * Colors are packed RGB ints, e.g. 128*65536 + 128*256 + 255 gives red 128, green 128, blue
	 * 255.
	 */
	Color NColor=new Color(128*256*256+128*256+255);//farba NETu
	Color CL1H=new Color(255);//modra
	Color CL2H=new Color(255*256*256);//cervena
	Color CL1D=new Color(128);
	Color CL2D=new Color(128*256*256);
	Color svetlo=new Color(223*256*256+223*256+223);//farba
	Color tma=new Color(96*256*256+96*256+96);//farba
	KresliThread kt;//thread na kreslenie
	UcThread     ut;//ucici thread

	String HELP=new String(
	"  -= PERCEPTR0N =-   \n"
	+"CL1,CL2\t\tprepina medzi zadavanim triedy 1 a 2\n"
	+"CLEAR\t\tvymaze vsetky vzorky z priestoru\n"
	+"LINE\t\tzapne separujucu priamku\n"
	+"-=< ? >=-\t\ttoto uz poznas. Tymto mozes aj zavriet toto okno\n"
	+"TEST\t\ttestuje vzorky. Nespravne klasifikovane preciarkne\n"
	+"INIT\t\tinicializuje vahy perceptronu z intervalu <-1,1>\n"
	+"GAMA\t\tuciaci parameter\n"
	+"I: \t\tpocet krokov ucenia\n"
	+"TIMEOUT\tmaximalny pocet krokov pri uceni\n"
	+"LEARN:\n"
	+"  START\t\tzacne alebo pokracuje v uceni\n"
	+"  STOP\t\tzastavuje ucenie\n"
	+"  STEP\t\turobi jeden krok ucenia = 1 zmenu vah"
);
//************************************************************
  public void init()
	{ System.out.println("inicializacia: Perceptron");
		// Null layout, so every component is placed by hand in the first paint call.
		setFont(new Font("Times",Font.PLAIN,12));
		setLayout(null);
		//tlacidla
	
    				cl=new Panel();
					cl.setLayout(new GridLayout(2,3));
					cl.add(cl1 = new Button("CL1"));
					cl.add(cl2 = new Button("CL2"));
					cl.add(reset = new Button("clear"));
        		cl.add(lnc = new Checkbox("line"));
        		cl.add(hlp = new Checkbox("-=< ? >=-"));
				cl.validate();
				add(cl);
	
				cu=new Panel();
					cu.setLayout(new GridLayout(1,2));
					cu.add(tst=new Button("test"));
					cu.add(inIt=new Button("init"));
				cu.validate();
				add(cu);
				
				add(Lm = new Label(""));
				
                		cp=new Panel();
					cp.setLayout(new GridLayout(3,3));
					cp.add(Li = new Label("I: "+0));
					cp.add(new Label(""));
					cp.add(new Label(""));
					cp.add(new Label(" LEARN",Label.LEFT));
					cp.add(new Label("timeout: ",Label.RIGHT));
					cp.add(cho=new Choice());
						cho.addItem("off");
					    cho.addItem("    1,000");
						cho.addItem("   10,000");
						cho.addItem("  100,000");
						cho.addItem("1,000,000");
					cp.add(lstart=new Button("start"));
					cp.add(lstop=new Button("stop"));
					cp.add(lstep=new Button("step"));
				cp.validate();
				add(cp);

			Lx=new Label("0",Label.CENTER);
			Ly=new Label("0",Label.CENTER);
			Lw0=new Label("0",Label.CENTER);
			Lw1=new Label("0",Label.CENTER);
			Lw2=new Label("0",Label.CENTER);
			La=new Label("0",Label.CENTER);
			Lx.setBackground(NColor);
			Ly.setBackground(NColor);
			La.setBackground(NColor);
			add(Lx);add(Ly);add(Lw0);add(Lw1);add(Lw2);add(La);
			add(Lm1=new Label("-1"));
			// Right and bottom pixel of the applet, read once here and used by paint for the frame
			// and the corner marks.
			X_=size().width-1;
			Y_=size().height-1;
				  add(tgam=new TextField(""+gama));
			win=new Frame("prva pomoc");
win.setLayout(new BorderLayout());
win.add("Center",ta=new TextArea(HELP));
ta.setEditable(false);
win.pack();
// Both threads are daemons so they do not keep the JVM alive. UcThread waits at once until start
// or step wakes it.
kt=new KresliThread(this);
kt.setDaemon(true);
kt.start();
ut=new UcThread(this);
ut.setDaemon(true);
ut.start();
	}//**********************************************************************

	/**
	 * Pixel to unit coordinate, e.g. pixel 50 gives 50/200 = 0.25; krm reverses it, 0.25 gives 50.
	 */
	public double  mrk(int pix){return(double)pix/(double)Si;}//pixel to matrix
	public int     krm(double val){return(int)(val*(double)Si);}

	public boolean action(Event e,Object arg)
	{ if(e.target instanceof Button)//Button
      { String s=(String)arg;
        // Buttons are told apart by their label text. Start and step re-read gama before waking
        // the learner, and stop only sets krok so the learner halts after its next weight change.
        if(s=="CL1")      {skup=0;prepinac(getGraphics());}
        else if(s=="CL2") {skup=1;prepinac(getGraphics());}
        else if(s=="clear"){prn=lni=0;prekresli();}
		  else if(s=="init"){net_init();}
        else if(s=="test"){net_test();test=1;repaint();}
        else if(s=="start") {krok=false;getgama();message("Learning started..");
				ut.zobud_sa();}
		  else if(s=="stop") {krok=true;message("stopped");}
        else if(s=="step") {krok=true;getgama();ut.zobud_sa();}
      }
		if(e.target instanceof Checkbox)//Checkbox
		{ if(e.target==lnc) {
		if(lnc.getState())repaint();else prekresli();}
        if(e.target==hlp) {
		if(hlp.getState())win.show();else win.hide();}
		}
		if(e.target instanceof Choice)//Choice
		{ int tmpti=cho.getSelectedIndex();
		  // Index 0 ("off") gives -1, which like 0 never stops learning.
		  if(tmpti==0)timeout=-1;
		  if(tmpti==1)timeout=1000;
		  if(tmpti==2)timeout=10000;
		  if(tmpti==3)timeout=100000;
		  if(tmpti==4)timeout=1000000;
		}
		return true;
	}

	/**
	 * If the field does not parse, the previous gama is kept and written back into the field.
	 */
	public void getgama(){try{ gama = Double.valueOf( tgam.getText() ).doubleValue(); }catch (NumberFormatException ne){}
			tgam.setText( ""+gama);}

	/**
	 * Clearing the square also wipes any drawn line, so ciaa is reset before repaint draws it
	 * again.
	 */
	public void prekresli(){getGraphics().clearRect(X0,Y0,Si,Si);ciaa=0;repaint();}

	public void praetoria()
	{ try{ getAppletContext().showDocument(new URL("http://www.columbiatristar.co.uk/the_net/"));}
		catch (Exception e){}
	}

	public boolean handleEvent(Event e)
	{
		// A shift+control click in the lower-right corner, within ovsy pixels of each edge, opens
		// a fixed page through the applet context.
		if ((e.id==Event.MOUSE_DOWN)&&(e.x>(X_-ovsy))&&(e.y>(Y_-ovsy))&&(e.shiftDown())&&(e.controlDown())) praetoria();
		return super.handleEvent(e);
	}
	
	public boolean mouseDown(Event e,int x,int y)
	{ if(test==1){test=0;prekresli();}
	  // The y value is flipped so 0 is the bottom edge: a click at screen y 60 stores 200 - 60 +
	  // 10 = 150. Leaving test mode first clears the crosses.
	  if((x<X1&&y<Y1)&&(x>=X0&&y>=Y0)){pridaj(x-X0,Si-y+Y0,skup);
		  repaint(x-5,y-5,x+5,y+5);return true;}
		return false;
	}

	public boolean mouseMove(Event e,int x, int y)
	{ if((x<X1&&y<Y1)&&(x>=X0&&y>=Y0)){ net_test(this.x=mrk(x-X0),this.y=mrk(Si-y+Y0));
		 zmena_vstupu();}
		return false;
	}

	public void pridaj(int X, int Y, int jednaK){
		prva[prn][0]=X;
		prva[prn][1]=Y;
		prva[prn][2]=jednaK;
		prn++;
		cor=0;
		// After every alok additions the table grows by alok rows, so prn always indexes a free
		// row.
		if(prn%alok==0){int[][] err=new int[prn+alok][rozm];
			System.arraycopy(prva,0,err,0,prva.length);prva=err;}
	}

	public void update(Graphics g)
	{paint(g);}

	public void paint(Graphics g)
	{
		int lX,lY;//stred bodu
		int k;
		g.setColor(tma);//Ramey
		g.drawLine(0,0,X_,0);//hore
		g.drawLine(0,0,0,Y_);
		g.drawLine(1,1,X_-1,1);
		g.drawLine(1,1,1,Y_-1);
		g.drawLine(X0-1,Y0-1,X1+1,Y0-1);//pre hladinu
		g.drawLine(X0-1,Y0-1,X0-1,Y1+1);
		g.setColor(svetlo);//dole
		g.drawLine(X_,0,X_,Y_);
		g.drawLine(0,Y_,X_,Y_);
		g.drawLine(X_-1,1,X_-1,Y_-1);
		g.drawLine(1,Y_-1,X_-1,Y_-1);
		g.drawLine(X1+1,Y0-1,X1+1,Y1+1);
		g.drawLine(X0-1,Y1+1,X1+1,Y1+1);
		g.setColor(Color.black);
		g.drawRect(X0,Y0,Si,Si);
		for(k=0;k<prn;k++){//body
				if(prva[k][2]==0)g.setColor(CL1H);
				else g.setColor(CL2H);
				// Converts the stored upward y back to screen y, the reverse of mouseDown.
				lX=prva[k][0]+X0;lY=Si-prva[k][1]+Y0;
				g.fillOval(lX-SI,lY-SI,SI*2,SI*2);
				// Crosses mark points flagged as misclassified by the last test.
				if(test!=0&&prva[k][3]!=0)
				{g.setColor(Color.black);
					g.drawLine(lX+5,lY+5,lX-5,lY-5);
					g.drawLine(lX+5,lY-5,lX-5,lY+5);}
			}
			if(lnc.getState())linepaint(g);
			netpaint(g);
		prepinac(g);
		// Components are placed once, after insets() is known; laidOut stops repeated reshape
		// calls.
		if(!laidOut){
			Insets ins=insets();
			cl.reshape(X0+ins.left,Y1+Y0+ins.top,Si,ovsx);
			cu.reshape(nX+X0+ins.left,Y0+ins.top,Si,25);
			cp.reshape(nX+X0+ins.left,Y1+Y0+ins.top-ovsx,Si,75);
			Lm.reshape(nX+X0+ins.left,Y1+Y0+25+ins.top,Si,25);
			Lx.reshape(ins.left+inpx0+lsx/8,ins.top+nY+lsy/2,lsx,lsy);
			Ly.reshape(ins.left+inpx0+lsx/8,ins.top+nY+dify*2+lsy/2,lsx,lsy);
			La.reshape(ins.left+outx0+lsx/8,ins.top+nY+dify+lsy/2,lsx,lsy);
			Lw1.reshape(ins.left+mx+lsx/8,ins.top+nY+lsy/2,lsx,lsy);
			Lw2.reshape(ins.left+mx+lsx/8,ins.top+nY+dify*2+lsy/2,lsx,lsy);
			Lw0.reshape(ins.left+cx+2+lbx,ins.top+nY+dify+lsy/2+lsy*2,lsx,lsy);//aj konst. (w0)
			Lm1.reshape(ins.left+cx-26+lbx,ins.top+nY+dify*2+lsy/2,lsx*2/5,lsy);
			int t_si=tgam.minimumSize().height;if(t_si<20)t_si=20;
		  tgam.reshape(ins.left+outx0+lby*2,ins.top+nY-lsy*3/2,ovsx*7/5,t_si);
			validate();
			laidOut=true;
			}
	      }

	public void prepinac(Graphics g)
		{ if(skup==0) g.setColor(CL1H);else g.setColor(CL1D);
			g.fillRect(X0+10,Y1+2,ovsx,6);
			if(skup==1) g.setColor(CL2H);else g.setColor(CL2D);
			g.fillRect(X0+26+ovsx,Y1+2,ovsx,6);//prep. klasy
	}

	/**
	 * Solves w0 = wtest*t + ostVarbl*valVarbl for t, the coordinate where the line meets an edge.
	 * It returns -1 when wtest is 0 or t falls outside [0, 1), and the range check keeps -1 from
	 * ever being a real hit. Example: w0=0.5, w1=1, w2=1 on the left edge x=0 gives
	 * y=(0.5-0)/1=0.5.
	 */
	public double testuj(double wtest,double ostVarbl,double valVarbl)
	{
		if(wtest==0)return -1;
		double y=(w0-(ostVarbl*valVarbl))/wtest;
		if((y<mrk(0))||y>=mrk(Si))return-1;
		return y;
	}

	public void zmena_vah(){if(test==1){test=0;prekresli();}zva=true;kt.zobud_sa();}
	public void zmena_vstupu(){zvs=true;kt.zobud_sa();}

//PERCEPTRON*****************************************************************

	public void linepaint(Graphics g)
	{
		 // Each row holds an (x, y) pair in unit coordinates. Each test fixes one coordinate on an
		 // edge of the square and solves for the other. The line is drawn only when exactly two
		 // edges are hit.
		 double jForm[][]=new double [3][2];//[x,y] (y,x)
	     int jin=0;
		 g.setColor(Color.black);
	     // XOR mode lets the same drawLine call both draw and erase the line.
	     g.setXORMode(getBackground());
	     if((jForm[jin][0]=testuj(w1,jForm[jin][1]=mrk(0),w2))!=-1)jin++;
	     if((jForm[jin][0]=testuj(w1,jForm[jin][1]=mrk(Si),w2))!=-1)jin++;
	     if((jForm[jin][1]=testuj(w2,jForm[jin][0]=mrk(0),w1))!=-1)jin++;
	     if((jForm[jin][1]=testuj(w2,jForm[jin][0]=mrk(Si),w1))!=-1)jin++;
	     // Erases the previous line before the new one is drawn.
	     if(sep==1&&ciaa==1)g.drawLine(spx0,spy0,spx1,spy1);//vymaz
	     if(jin==2){sep=1;
			 spx0=krm(jForm[0][0])+X0;spy0=Si-krm(jForm[0][1])+Y0;
			 spx1=krm(jForm[1][0])+X0;spy1=Si-krm(jForm[1][1])+Y0;}
	     else sep=0;
	     if(sep==1)
			{ g.drawLine(spx0,spy0,spx1,spy1);//nakresli
				 ciaa=1;}
		g.setPaintMode();
		}//*********************************************************************************

/**
 * Cuts to two decimals toward zero, e.g. 0.789 gives 0.78 and -0.789 gives -0.78.
 */
public double okr(double cislo){return(int)(cislo*100)/100d;}

	public void netpaint(Graphics g)//vykresli NET
	{ g.setColor(Color.black);//popisy
    g.drawLine(X_-20,Y_-20,X_-10,Y_-20);
    g.drawLine(X_-17,Y_-20,X_-17,Y_-10);
    g.drawLine(X_-13,Y_-20,X_-13,Y_-10);
	g.drawLine(X1,nY+ovsy/2,inpx0+ovsx,nY+ovsy/2);//cary
	g.drawLine(X1,nY+dify*2+ovsy/2,inpx0+ovsx,nY+dify*2+ovsy/2);
	g.drawLine(inpx0+ovsx,nY+ovsy/2,cx,cy);
	g.drawLine(inpx0+ovsx,nY+dify*2+ovsy/2,cx,cy);
	g.drawLine(outx0+ovsx,cy,endx,cy);
	g.drawLine(cx,cy+ovsy/2,cx,nY+dify*2+ovsy/2);
	g.drawLine(cx-lbx,nY+dify*2+ovsy/2,cx+lbx,nY+dify*2+ovsy/2);//c-c+
		//SIGNUM *********************************
	g.setColor(NColor);
	g.fillOval(inpx0,nY,ovsx,ovsy);
	g.fillOval(inpx0,nY+dify*2,ovsx,ovsy);
	g.fillOval(outx0,nY+dify,ovsx,ovsy);
	g.setColor(Color.black);
	g.drawArc(outx0-2,nY-12,lbx,9,0,180);
	g.drawLine(outx0+5,nY-12,outx0+3,nY+1);//znak gama
	}

	/**
	 * Threshold at zero; an exact 0 counts as class 1.
	 */
	public int signum(double x)
	{ if(x>=0)return 1;return 0;}

	/**
	 * Flags each point whose net output differs from its class. Setting test to 1 afterwards makes
	 * paint draw the crosses.
	 */
	public synchronized void net_test(){for (int k=0;k<prn;k++)	if(net_test(mrk(prva[k][0]),mrk(prva[k][1]))==prva[k][2])prva[k][3]=0;else prva[k][3]=1;}

	public int net_test(double X, double Y)
	{a=-1*w0+w1*X+w2*Y;//deterministicky vypocet vystupu
	 o=signum(a);
	 return o;
	}

	public void net_init()
	{ w0=Math.random()*(w_max-w_min)+w_min;
	  w1=Math.random()*(w_max-w_min)+w_min;
	  w2=Math.random()*(w_max-w_min)+w_min;
		zmena_vah();
		lni=0;cor=0;iter=0; 
	}

	public void message(String s){Lm.setText(s);}	// staus messages

//***********************************************************************************************
  class KresliThread extends Thread
  { private final pt owner;
  	KresliThread(pt w){owner=w;}
  	/**
  	 * Sleeps only when no flag is pending, so a request made while the last one was being drawn is
  	 * not missed.
  	 */
  	public synchronized void chod_spat(){try{if((!owner.zva)&&(!owner.zvs))wait();}catch(Exception e){} }
	public synchronized void zobud_sa(){notify();}
	/**
	 * The owner sets a flag and then calls zobud_sa. The flags are checked again before waiting,
	 * and once more inside chod_spat, so an update made while drawing is not lost.
	 */
	public void run()
	{ while(true)
			{	if(owner.zva)
					{owner.zva=false;
						owner.Lw0.setText(Double.toString(owner.okr(owner.w0)));
						owner.Lw1.setText(Double.toString(owner.okr(owner.w1)));
						owner.Lw2.setText(Double.toString(owner.okr(owner.w2)));
					if(owner.lnc.getState())
						{Graphics g=owner.getGraphics();
						owner.linepaint(g);g.dispose();}
					}
				if(owner.zvs)
					{owner.zvs=false;
						owner.Lx.setText(Double.toString(owner.okr(owner.x)));
						owner.Ly.setText(Double.toString(owner.okr(owner.y)));
						owner.La.setText(Double.toString(owner.okr(owner.a)));
					    owner.Li.setText("I: "+owner.iter);}
				if((!owner.zva)&&(!owner.zvs))chod_spat();
			}
	  }
  }

  class UcThread extends Thread
  { private final pt owner;
	/**
	 * vys is the net's answer and mabyt the class the point should have.
	 */
	int vys,mabyt;
	double z_gama,ux,uy;//this step's input; the mouse may change owner.x and owner.y meanwhile
	UcThread(pt w){owner=w;}
	public synchronized void chod_spat(){try{wait();}catch(Exception e){}}
	public synchronized void zobud_sa(){notify();}

	public void run()
	{ chod_spat();
	  while(true)
		{if(owner.cor>=owner.prn)//koniec ucenia
			{owner.message("Learning Done");
			 chod_spat();continue;}
		 // The training input is also put into owner.x and owner.y so KresliThread shows it.
		 owner.x=ux=owner.mrk(owner.prva[owner.lni][0]);
		 owner.y=uy=owner.mrk(owner.prva[owner.lni][1]);mabyt=owner.prva[owner.lni][2];
		 owner.iter++;
		// Points are visited round-robin. cor counts consecutive correct answers, so cor reaching
		// prn means one full pass with no error. A clear since the check above leaves prn at 0.
		owner.zmena_vstupu();owner.lni=(owner.lni+1)%Math.max(owner.prn,1);
		vys=owner.net_test(ux,uy);
		if(vys==mabyt)
			owner.cor++;
		else
		   { owner.cor=0;
			// Perceptron rule: the step's sign pushes the sum toward the wanted side. Example:
			// gama 100, point (0.5, 0.25) of class 0 answered 1 gives w0 += 100, w1 -= 50, w2 -=
			// 25.
			if(vys==1)z_gama=owner.gama*(-1);
			    else{z_gama=owner.gama;}
			owner.w0=owner.w0+z_gama*(-1);//korekcia vah
			owner.w1=owner.w1+z_gama*ux;
			owner.w2=owner.w2+z_gama*uy;
		owner.zmena_vah();
		   }// vys!=mabyt
		// iter is already at least 1 here; timeout -1 ("off") and the initial 0 never stop
		// learning. Once reached, the limit stops every further start after one step.
		if(owner.timeout>0&&owner.iter>=owner.timeout){owner.message("Timeout reached");chod_spat();continue;}
		// In step mode the thread pauses only after a weight change; correct answers run on, which
		// makes one step one weight correction.
		if(vys!=mabyt)if(owner.krok){chod_spat();}
		}// while(true)
	}// run()
  } // class UcThread

//*************************************************************************************************
}
