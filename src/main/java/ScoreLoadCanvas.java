/*
 * Full-screen canvas that fetches the global high-score list over HTTP and draws it over the
 * game's background image. fetchScores has to run before any rows can appear. It reads the reply
 * into data, and parseScores then splits data on "~~" into scores and sets count, which paint uses
 * as its row limit. A failed fetch sets game.state to 1 and screen to 0. Pressing # or key -7 does
 * the same and puts the game canvas back on the display.
 */
import java.io.InputStream;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.ContentConnection;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

final class ScoreLoadCanvas
  extends Canvas
{
  private String data;
  private CobraStrikeForce_S3 game;
  private Alert errorAlert;
  private HttpConnection connection;
  private int count;
  private String[] scores;
  
  ScoreLoadCanvas( CobraStrikeForce_S3 game )
  {
    this.game = game;
    
    errorAlert = new Alert("Connection Error");
    errorAlert.setString( "Couldn't retrieve data from the server." );
    errorAlert.setType( AlertType.ERROR );
    errorAlert.setTimeout( 3000 ); /* 3 second timeout */
    setFullScreenMode( true );
  }

  /**
   * data and count are reset first, so paint draws no rows if anything below fails. The read
   * blocks until the stream ends, and each byte becomes one char by its value, with no charset
   * decoding.
   */
  public final void fetchScores()
  {
   InputStream stream = null;
   
   try
   {
     data="";
     count = 0;
	 // Name and email go through ScoreSubmitForm.urlEncode so that spaces and symbols cannot break
	 // the query string.
	 String url = "http://www.highscores.example/backend/globalhighscore1.asp?game=MissionCobraStrike&name=" + ScoreSubmitForm.urlEncode(game.playerName) + "&email=" + ScoreSubmitForm.urlEncode(game.playerEmail);
     System.out.println( "The url when getScore is" + url );
     connection = (HttpConnection) Connector.open(url);
     int ch;
   
     stream = connection.openInputStream();
     
     connection.getLength();
     connection.getResponseCode();
     while ((ch = stream.read()) != -1)
     {
       data = data + (char)ch;
     }
     parseScores();
   }

   catch (Exception error)
   {
	game.state=1;
	game.screen=0;
     error.printStackTrace();
   }

   finally // always close the connection
   {
     try
     {
       if (stream != null) stream.close();
       connection.close();
       connection = null;
       System.gc();
     }

     catch (Exception e)
     {
       e.printStackTrace();
     }
   }
  }

  private void parseScores()
  {
    int i=0;
    /* Parse the high-score string into scores[] */
    try
    {
      /* Get the No. of entries */
      int entries = Integer.parseInt(data.substring(data.indexOf('{') +1,data.length() ));
      /* Each entry takes at least its "~~" separator, so the count cannot exceed the data length */
      if (entries < 0 || entries > data.length())
        throw new NumberFormatException("Entry count out of range: " + entries);
      // count is parsed from everything after the first '{' to the end of the text. If there is no
      // '{', indexOf gives -1 and the whole string is parsed, so a non-number throws and ends up
      // in the catch.
      count = entries;
      scores = new String[count];

      // Each pass stores the text before the next "~~" and drops it along with the separator. For
      // example, "A 10~~B 5~~{2" gives count 2, scores[0]="A 10" and scores[1]="B 5". Once i
      // reaches count-1 it stays there. With count 0, the first store throws and the catch runs.
      while (data.indexOf("~~") != -1)
      {
        scores[i] = data.substring(0, data.indexOf("~~"));
        data = data.substring( data.indexOf("~~") + 2 );
        if (i < count - 1) i++;
      }
    }

    catch (Exception e)
    {
      // A count of 0 makes paint draw no score rows.
      count = 0;
      e.printStackTrace();
    } 
  }

  // From Superclass
  protected final void paint(Graphics g)
  {
	g.setClip(0, 0, game.width, game.height);
    g.setColor(0, 0, 0);
    g.fillRect(0, 0, game.width, game.height);

    g.drawImage(game.backgroundImage, 0, 0, Graphics.TOP|Graphics.LEFT);
    g.setColor(0xCC66);
    // Draws indices 0 to count-2. Row i sits at y 70+(i+1)*20, so the first row is at 90 and each
    // later one is 20 pixels lower.
    for (int i = 0; i < count - 1; i++) 
    game.font.drawString
         (
           g,
           scores[i],
           40,
           70 + (i + 1) * 20,
           Graphics.TOP | Graphics.LEFT
         );
    game.font.drawString(g,"Back(#)",game.width - 40,game.height - 40,Graphics.HCENTER | Graphics.VCENTER);
  }

  // From Superclass
  protected final void keyPressed(int keyCode)
  {
    switch (keyCode) 
    {
      // Star is consumed with no effect, and unlisted keys are ignored as well.
      case KEY_STAR:
        break;

      case -7: // right soft key on many handsets
      case KEY_POUND:
        try
        {
          System.gc();
        }

        catch (Exception e)
        {
          e.printStackTrace();
        }

        game.state = 1;
		game.screen = 0;
		game.display.setCurrent(game.canvas);
        break;

    }
  }
}
