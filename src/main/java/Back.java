import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.io.DataInputStream;
import java.net.URL;
import java.util.StringTokenizer;

/**
 * Applet that trains a 4-4-3 network on lines of the file named by the "model" parameter, one line
 * per training step, and draws weights and neuron values.
 */
public class Back extends Applet
{
double gama = 43;		/* tempo uceni*/
double MinimalnaChyba = 0.001;		/* min. chyba, kt. este pustim cez sit */
double PocetIteracii = 10;
double ChybovaFcia;		
double Strmost = 1;	
String mdname;
String retazec;
int X_;
int Y_;
/**
 * Vahy: entries 0-15 join input k to hidden i at 4*k+i; entries 16-27 join hidden k to output i at
 * 16+3*k+i. ZmenaVah uses the same indexing.
 */
double Vahy[] = new double[28];
/**
 * Stavy: 0-3 inputs, 4-7 hidden outputs, 8-10 network outputs, 11-14 hidden sums, 15-17 output
 * sums, 18-20 output deltas.
 */
double Stavy[] = new double[21];
double ZmenaVah[] = new double[28];
/**
 * One-hot target of the line read last.
 */
double Vystupiky[] = new double[3];
URL is;
DataInputStream ds;
/**
 * True makes the next NulujFile reopen the file at its first line; TestEnable true marks end of
 * file and stops STEP, END and the inner TOTAL loop.
 */
boolean OdZaciatkuFile = true;
boolean TestEnable = false;
boolean OknoVahy = false;
boolean OknoHelp = false;
boolean LenRaz = true;

final double w_min = -1.0;
final double w_max = 1.0;
/**
 * Added to every sum as a fixed bias; no weight scales it and training never changes it.
 */
final double Prah = -1;   /* Prah... samozrejme rovnaky pre vsetky :)) */


/* Cast grafickej reprezentacie prepojenia */

Frame HelpWin;
Frame VahyWin;

Button  Reset,
        Init,
        Step,
        Test,
        Help,
        StavV,
        EndL,
        Total;

Panel   cl,
        ct,
        cs,
        cd,
        cf;	     

/* Vsetky textove polia a plochy */

TextField   tgam, 
            tp1,
            tp2,
            tp3,
            tp4,
	        Iteracie,
            MinChyba;
TextArea 	TextHelp;
TextArea    TextVahy;

/* Popisovacie polia grafickej reprezentacie  */

Label       Vstup1,
            Vstup2,
            Vstup3,
            Vstup4,
            Vystup1,     
            Vystup2,
            Vystup3,
            Z1,
            Z2,
            Z3,
            Z4,
	        Lm,
            VN1,
	        VN2,
	        VN3,
	        VN4,
            V1,
            V2,
            V3;

String HELP =
new String("                                 **** BACKPROB ****\n\n"+
"Neviem aky help tu napisat, ale ked mi niekto poradi tak tu urcite nieco\n"+
"napisem\n\nJe to klasika, gamma - no commnet\ntotal - ucenie az kym chyba nie je mensia\nak prve okienko, alebo pocet uceni nedosiahne druhe okienko\nostatne tusim netreba komentovat");
		
/* vytovrenie celehu Interface */
/* 4 vstupne, 4 skryte, 3 vystupne,  neurony */
public void init()
{
    setFont(new Font("Times",Font.PLAIN,12));	/* Nastavenie fontu */
    // With no layout manager the reshape calls below are absolute positions.
    setLayout(null);							/* pouziju vlastny layout */

    /* Panel s  Buttonmi
        Reset, Init a test */
    cl = new Panel();
    cl.setLayout(new GridLayout(1,3));
    Reset = new Button("RESET");
    cl.add(Reset);
    Init = new Button("INIT");
    cl.add(Init);
    Test = new Button("TEST");
    cl.add(Test);
    cl.validate();
    add(cl);
    cl.reshape(470,100,180,30);			/* (x,y,dx,dy) */

    /* 2.panel */
	cs = new Panel();
    cs.setLayout(new GridLayout(1,2));
    Help = new Button("HELP");
    cs.add(Help);
    StavV = new Button("VAHY");
    cs.add(StavV);
    cs.validate();
    add(cs);
    cs.reshape(470,150,180,20);

	/* 3. panel */
	ct = new Panel();
    ct.setLayout(new GridLayout(2,4));
    Z1 = new Label("   1:");
    ct.add(Z1);
	tp1 = new TextField("0");
    ct.add(tp1);
	Z2 = new Label("   2:");
    ct.add(Z2);
	tp2 = new TextField("0");
    ct.add(tp2);
    Z3 = new Label("   3:");
    ct.add(Z3);
	tp3 = new TextField("0");
    ct.add(tp3);
    Z4 = new Label("   4:");
    ct.add(Z4);
	tp4 = new TextField("0");
    ct.add(tp4);
    ct.validate();
    add(ct);
	ct.reshape(470,40,180,40);		
		
    /* Pridanie pomocnych prvkov */
    add(V1 = new Label("0"));	/* Labely s hodnotami neuronov */
    add(V2 = new Label("0"));
    add(V3 = new Label("0"));
	add(VN1 = new Label("0"));
    add(VN2 = new Label("0"));
    add(VN3 = new Label("0"));
    add(VN4 = new Label("0"));
	add(Vstup1 = new Label("")); /* Labely s nazvami vstupov */
    add(Vstup2 = new Label(""));
    add(Vstup3 = new Label(""));
    add(Vstup4 = new Label("")); 		
    add(Vystup1 = new Label("Setosa"));	/* Labely s nazvami vystupov */
    add(Vystup2 = new Label("Versicolor"));
    add(Vystup3 = new Label("Virginica"));
    Vstup1.reshape(70,38,30,10);	/* Rozmiestnenie labelov */
    Vstup2.reshape(70,108,30,10);
  	Vstup3.reshape(70,178,30,10);
  	Vstup4.reshape(70,248,30,10);		
  	Vystup1.reshape(330,78,80,10);
  	Vystup2.reshape(330,148,80,10);
  	Vystup3.reshape(330,218,80,10);
    VN1.reshape(195,20,30,10);		/* Okienko zobrazenia neuronov */
   	VN2.reshape(195,90,30,10);
   	VN3.reshape(195,200,30,10);	
   	VN4.reshape(195,270,30,10);
   	V1.reshape(305,50,30,10);	
   	V2.reshape(305,120,30,10);
   	V3.reshape(305,190,30,10);

	/* Panel s textblom a s buttonmi */
	cd = new Panel();
    cd.setLayout(new GridLayout(1,3));
    tgam = new TextField(Double.toString(gama));
    cd.add(tgam);
    Step = new Button("STEP");
    cd.add(Step);
    EndL = new Button("END");
    cd.add(EndL);
    cd.validate();
    add(cd);
	cd.reshape(500,190,150,30);

	/* Panel s voliteľnyimi hodnotami cez ktore sa boduje podmienka pre final leg */
	cf = new Panel();
    cf.setLayout(new GridLayout(1,3));
    MinChyba = new TextField(Double.toString(MinimalnaChyba));
	cf.add(MinChyba);
    Iteracie = new TextField(Double.toString(PocetIteracii));
    cf.add(Iteracie);
    Total = new Button("TOTAL");
    cf.add(Total);
    cf.validate();
    add(cf);
	cf.reshape(470,230,180,20);
	add(Lm = new Label(":-)))"));
	Lm.reshape(470,270,180,20);

	/* Ostatné uhtadne */
	mdname = getParameter("model");
						/* Nastavenie Helpu a nastavenie okna pre vahy */	
	HelpWin = new Frame("prva pomoc (pri utopeni)");
	HelpWin.setLayout(new BorderLayout());
	HelpWin.setResizable(false);
	TextHelp = new TextArea(HELP);
	TextHelp.setEditable(false);
	HelpWin.add("Center",TextHelp);
	HelpWin.pack();

	VahyWin = new Frame("... a takto vyzeraju nase vahy");
	VahyWin.setLayout(new BorderLayout());
	VahyWin.setResizable(false);
	TextVahy = new TextArea(40,30);
	TextVahy.setEditable(false);
	VahyWin.add("Center",TextVahy);
	VahyWin.pack();
}

/* vytvorenie streamu na citanie a parsovanie nacitanich dat na vstup */

public void NulujFile()
{
// Reads one line per call, expected as four numbers and a class name separated by commas.
try
	{
	if(OdZaciatkuFile)
		{
		OdZaciatkuFile = false;
      	LenRaz = false;
      	// A file that can't be opened counts as read to its end, so that no loop waits on it.
      	TestEnable = true;
      	if(ds != null) ds.close();
      	is = new URL(getCodeBase(),mdname);
      	ds = new DataInputStream(is.openStream());
      	TestEnable = false;
		}
	// At end of file Stavy and Vystupiky keep the last line, so callers that go on to PocitajSiet
	// and UcSiet train on it once more.
	if((retazec = ds.readLine()) == null)
		{
		/* mame koniec suboru , a teraz l'udia boli... */
		/* a na ucenie sa rozhodne zabudni... */
		TestEnable = true;
		ds.close();
		return;
		}
	// A line with fewer than five fields throws here and ends in the catch below, possibly after
	// some inputs were overwritten; the next call reads the line after it.
	StringTokenizer token = new StringTokenizer(retazec,",",false);
	/* Teraz z nacitaneho retazca napred vyberam tokenyy "," */
	retazec = token.nextToken();
	Stavy[0] = Double.valueOf(retazec).doubleValue();
	retazec = token.nextToken();
	Stavy[1] = Double.valueOf(retazec).doubleValue();
	retazec = token.nextToken();
	Stavy[2] = Double.valueOf(retazec).doubleValue();
	retazec = token.nextToken();
	Stavy[3] = Double.valueOf(retazec).doubleValue();
	/* Tuna by som mal dostat druh kvetu iris */
	retazec = token.nextToken();
	// A name matching none of the three keeps the previous target.
	if(retazec.equals("Iris-setosa"))
		{
		Vystupiky[0] = 1.;
		Vystupiky[1] = 0.;
		Vystupiky[2] = 0.;
		}
	if(retazec.equals("Iris-versicolor"))
		{
		Vystupiky[0] = 0.;
		Vystupiky[1] = 1.;
		Vystupiky[2] = 0.;
		}
	if(retazec.equals("Iris-virginica"))
		{
		Vystupiky[0] = 0.;
		Vystupiky[1] = 0.;
		Vystupiky[2] = 1.;
		}
	/* toulko by u nás mal byt svet v poriadku */
	repaint();
	}
catch(Exception e)
	{
	e.printStackTrace();
	}
}


/* funkcia ktora sa pouzije */
public double Fcia(double x)
{
// Linear activation with no clipping: a sum of 500 gives 1.0, a sum of -2.5 gives -0.005.
return(0.002*x);
}

public double DerFcia(double x)
{
// Derivative of Fcia; being constant, deltas do not depend on the sums.
return(0.002);
}

public void VypisVahy()
{
// Neurons are numbered 1-4 input, 5-8 hidden, 9-11 output; only Stavy[0..10] is listed.
TextVahy.setText("Vaha         hodnota\n\n");
/* Napred vypisem vahu w(i,j) medzi vstupnymi a skrytymi neuronmi */
for(int i=0;i<4;i++)
	{
	for(int j=0;j<4;j++)
		{
 		TextVahy.appendText("w"+(j+5)+","+(i+1)+"     "+Double.toString(Vahy[(i)*4+j])+"\n");	
		}
	}
/* Dalej vypisem vahu w(j,k) medzi skrytymi a vystupnymi neuronmi */
for(int i=0;i<4;i++)
	{
	for(int j=0;j<3;j++)
		{
 		TextVahy.appendText("w"+(j+9)+","+(i+5)+"     "+Double.toString(Vahy[16+(i)*3+j])+"\n");	
		}
	}
TextVahy.appendText("\nNeuron        hodnota\n\n");	
for(int i=0;i<11;i++)
	{
	TextVahy.appendText((i+1)+"          "+Double.toString(Stavy[i])+"\n");
	}
}		

/* Ucenie siete */

public void UcSiet()
{
// One backpropagation step; PocitajSiet must already have run on the current line so Stavy 4-17
// match it.
getgama();	 						/* nacitam <gama> z okna */
for(int i=0;i<4;i++)				/* spocitam gradienty na vystupe */
	{
	for(int j=0;j<3;j++)
		{
		// Same value on every pass of i: (target - output) * 0.002.
		Stavy[18+j]=(Vystupiky[j]-Stavy[8+j])*DerFcia(Stavy[15+j]);
		ZmenaVah[16+i*3+j]=gama*Stavy[18+j]*Stavy[4+i];
		}
	}
for(int i=0;i<4;i++)				/* spocitam gradient na skrytych */
	{
	for(int j=0;j<4;j++)
		{
		// Reads the output weights before this step changes them, because all changes are applied
		// only in the loop below; applying earlier would alter this gradient.
		ZmenaVah[i*4+j]=gama*(DerFcia(Stavy[11+j])-0)*(Stavy[18]*Vahy[16+3*j]+
			Stavy[19]*Vahy[17+3*j]+Stavy[20]*Vahy[18+3*j])*Stavy[i];		
		}
	}
for(int i=0;i<28;i++)	/* uaktualnim vahy */
	{
	Vahy[i]=Vahy[i]+ZmenaVah[i];
	}
}

public void PocitajSiet()
{

/* SPOCITAM PRECHADZAJUCI SIGNAL  do skrytych neuronov */
for(int i=0;i<4;i++)
	{
	// Inputs 1,1,1,1 with weights all 0.5 give 2 - 1 = 1, so the hidden output is 0.002.
	Stavy[i+11] =  Stavy[0]*Vahy[0+i]+Stavy[1]*Vahy[4+i]
		+Stavy[2]*Vahy[8+i]+Stavy[3]*Vahy[12+i]+Prah;
	Stavy[i+4] = Fcia(Stavy[i+11]);
	}
/* SPOCITAM PRECHADZAJUCI SIGNAL  do vystupnych neuronov */
for(int i=0;i<3;i++)
	{
	Stavy[i+15] = Stavy[4]*Vahy[0+i+16]+Stavy[5]*Vahy[3+i+16]
	 +Stavy[6]*Vahy[6+i+16]+Stavy[7]*Vahy[9+i+16]+Prah;
	Stavy[i+8] = Fcia(Stavy[i+15]);
	}
}

/* Do tempa uceniavlozim hodnotu z okna "gama" */

public void getgama()
{
try
	{
	// Unparsable text keeps the previous rate, and the field is rewritten with the rate in use.
	gama = Double.valueOf(tgam.getText()).doubleValue();
	}
catch (NumberFormatException e){};
tgam.setText(Double.toString(gama));
}

/* Dosadim aktualne hodnoty zo vstupnych okien
	a vypocitam novu sietz novych vah */

public void GetTest()
{
try
	{
	// If a field fails, the earlier inputs keep their new values and the network is not
	// recomputed; the fields are rewritten from Stavy either way.
	Stavy[0] = Double.valueOf(tp1.getText()).doubleValue();
	Stavy[1] = Double.valueOf(tp2.getText()).doubleValue();
	Stavy[2] = Double.valueOf(tp3.getText()).doubleValue();
	Stavy[3] = Double.valueOf(tp4.getText()).doubleValue();
	PocitajSiet();								/* vypocitam sit */
	repaint();
	}			 								/* a to je vsetko */
catch (NumberFormatException e){};
tp1.setText(Double.toString(Stavy[0]));
tp2.setText(Double.toString(Stavy[1]));
tp3.setText(Double.toString(Stavy[2]));
tp4.setText(Double.toString(Stavy[3]));
}

/* V tejto funkcii sa modelujugrafue */ 

public void paint(Graphics g)
{
g.setColor(Color.black);				/* Vypisem vahy medzi vstupnymi a skrytymi neuronmi */
for(int i=0;i<4;i++)
	{
	for(int j=0;j<4;j++)
		{
		// Blue for zero or negative weights, red for positive.
		if(Vahy[(i)*4+j]<=0)
			g.setColor(Color.blue);
		else
			g.setColor(Color.red);
		/* farebne s ohladom na znamienko vahy */
		g.drawLine(113,(43)+i*70,213,(43+j*70));
		}
	}
/* Vypisem vahy medzi skrytymi a vystupnymi neuronmi */
for(int i=0;i<4;i++)
	{
	for(int j=0;j<3;j++)
		{
		if(Vahy[16+(i)*3+j]<=0)
			g.setColor(Color.blue);
		else
			g.setColor(Color.red);
		// End heights 43 and 78 are circle centres, 30+13 and 65+13, for the 26 pixel circles
		// drawn below.
		g.drawLine(213,(i*70)+43,313,(70*j+78));
		}
	}
/* Maly symbol vedla okienka pre gama */

g.setColor(Color.black);
g.drawArc(480,195,5,9,0,180);
g.drawLine(487,195,485,208);


/* Prekreslim a zafarbim aktualny stav siete */

for(int i=0;i<4;i++)
	{
	if(Stavy[i]>=0)				/* nastavim farbu podla vysuky */
		{
		g.setColor(Color.yellow);
		}
	else
		{
		g.setColor(Color.orange);
		}
	g.fillOval(100,30+70*i,26,26);
	}

for(int i=0;i<4;i++)
	{
	if(Stavy[i+4]>=0)					/* skryte neurony */
		{
		g.setColor(Color.yellow);
		}
	else
		{
		g.setColor(Color.orange);
		}
	g.fillOval(200,30+70*i,26,26);
	}

for(int i=0;i<3;i++)					/* vystupne neurony */
	{
	if(Stavy[i+8]>=0)
		{
		g.setColor(Color.yellow);
		}
	else
		{
		g.setColor(Color.orange);
		}
	g.fillOval(300,65+70*i,26,26);
	}

/* Prekreslim popisy vystupnych neuronov */
if(Vystupiky[0]>0.1)
	Vystup1.setForeground(Color.red);
else
	Vystup1.setForeground(Color.black);
if(Vystupiky[1]>0.1)
	Vystup2.setForeground(Color.red);
else
	Vystup2.setForeground(Color.black);
if(Vystupiky[2]>0.1)
	Vystup3.setForeground(Color.red);
else
	Vystup3.setForeground(Color.black);

tp1.setText(Double.toString(Stavy[0]));
tp2.setText(Double.toString(Stavy[1]));
tp3.setText(Double.toString(Stavy[2]));
tp4.setText(Double.toString(Stavy[3]));


Vstup1.setText(Double.toString(Stavy[0]));
Vstup2.setText(Double.toString(Stavy[1]));
Vstup3.setText(Double.toString(Stavy[2]));
Vstup4.setText(Double.toString(Stavy[3]));

VN1.setText(Double.toString(Stavy[4]));
VN2.setText(Double.toString(Stavy[5]));
VN3.setText(Double.toString(Stavy[6]));
VN4.setText(Double.toString(Stavy[7]));

V1.setText(Double.toString(Stavy[8]));
V2.setText(Double.toString(Stavy[9]));
V3.setText(Double.toString(Stavy[10]));
Vystup1.setText("");
Vystup2.setText("");
Vystup3.setText("");
Vystup1.setText("Setosa");
Vystup2.setText("Versicolor");
Vystup3.setText("Virginica");

// Each repaint also refreshes the weights window text.
VypisVahy();
}

/* Ak by sa nejakym nahodou zmenili okna tak sa prekresli cely front-end */

public void update(Graphics g)
{
// Paints without clearing the background first, unlike the default update.
paint(g);
}

/* Vygenerovanie nahodnych vychodiskovych vah */

public void NetInit()
{
/* Raknsdom som si vybral postupnost  vah */
for(int i=0;i<28;i++)
	{
	// Uniform in [-1, 1): Math.random() of 0.25 gives -0.5.
	Vahy[i] = w_min+Math.random()*(w_max-w_min);
	}
}

/* Spracovanie stlacenia tlacidiel */

public boolean action(Event evt,Object arg)
{
    if(evt.target instanceof Button)
    {
        String label = (String)arg;
        if(label == "RESET")
        {
            // The next read starts again at the first line of the file.
            TestEnable = false;	/* File bol znovu cely premotany */
            OdZaciatkuFile = true;
            Stavy[0] = 0;		/* Prazdne vstupy */
            Stavy[1] = 0;
            Stavy[2] = 0;
            Stavy[3] = 0;
            PocitajSiet();				/* Vypocitam stav neuronovej siete */
            repaint();
            Vystupiky[0] = 0;			/* A znovu inicializacny vzor na vystupe */
            Vystupiky[1] = 0;
            Vystupiky[2] = 0;

		}
		else if(label == "TEST")
		{
        /* obdrzaj udaje zo vstupu */
            GetTest();
        	repaint();

		}
		else if(label == "INIT")
		{
            NetInit();			/* priradi vaham nahodne hodnoty */
            PocitajSiet();				/* Vypocitaj neuronovu siet */
            repaint();
		}
		else if(label == "HELP")
		{
            if(!OknoHelp)
			{
            	HelpWin.show();
            	OknoHelp = true;
            }
            else
            {
               	HelpWin.hide();
               	OknoHelp = false;
            }
		}
		else if(label == "STEP")
		{
			// After end of file STEP does nothing until RESET.
			if(!TestEnable)
			{
                NulujFile();
                PocitajSiet();				/* Skontroluj pred-stav siete */
                UcSiet();					/* Nauc siet */
                PocitajSiet();				/* prepocitaj siet */
				repaint();	
            }
		}
		else if(label == "VAHY")
		{
            if(!OknoVahy)
			{
                VahyWin.show();
	            OknoVahy = true;
            }
            else
            {
               	VahyWin.hide();
                OknoVahy = false;
            }
		}
		else if(label == "END")
		{
			// Trains on every remaining line until end of file.
			while(!TestEnable)
			{
				NulujFile();
				PocitajSiet();
				UcSiet();
				PocitajSiet();
				repaint();
			}
		}
		else if(label == "TOTAL")
		{
			totalne();				/* nastavenie polí danych okien */
            // Counts down to zero inclusive: 10 gives 11 passes, 2.5 gives 3. If STEP or END
            // already reached end of file, the first pass trains nothing and only measures.
            while(PocetIteracii>=0)
				{
				Iteracie.setText(Double.toString(PocetIteracii));
				while(!TestEnable)
					{
					NulujFile();
					PocitajSiet();
					UcSiet();
					PocitajSiet();
					}
                ChybovaFcia = vratchybu();
                Lm.setText(Double.toString(ChybovaFcia));
                repaint();
                if(ChybovaFcia<MinimalnaChyba)
					return(true);
	           	// Rewind so the next pass trains from the first line.
	           	TestEnable = false;
				OdZaciatkuFile = true;
                PocetIteracii -= 1.;
				}
		}
	}
    return(true);
}

/**
 * Unparsable fields keep their previous values and are rewritten with them.
 */
public void totalne()
{
try{
	PocetIteracii = Double.valueOf(Iteracie.getText()).doubleValue();
	}
catch (NumberFormatException e){};
Iteracie.setText(Double.toString(PocetIteracii));
try{
	MinimalnaChyba = Double.valueOf(MinChyba.getText()).doubleValue();
	}
catch (NumberFormatException e){};
MinChyba.setText(Double.toString(MinimalnaChyba));
}


/**
 * Rereads the whole file without training; each m overwrites chyba, so the result is the absolute
 * error of output 3 on the last line. Leaves TestEnable true.
 */
public double vratchybu()
{
double chyba = 0;
/* Vratim absolutnu odchylku posledneho vystupu posledneho vzoru */
TestEnable = false;
OdZaciatkuFile = true;
while(!TestEnable)
	{
	NulujFile();
	PocitajSiet();	
	for(int m=0;m<3;m++)
		{
		chyba = Math.abs(Vystupiky[m]-Stavy[8+m]);	
		}
	}
return(chyba);
}
}

/* Kocnec Programu */
