/*
 * Form that takes the player's name and email after a game and either stores the score locally or
 * sends it to a web service. OK while offline needs a non-empty name, then ranks the score into
 * the five-entry table, writes it to record store "_Cobra" and returns to the game canvas. OK
 * while online echoes the entries, sends the score by HTTP GET and then saves once. Cancel saves
 * unless submitOnline already has, then returns. loadGame reads the stored string into the static
 * gameData and writes a default table on first run.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class ScoreSubmitForm
  extends Form
  implements CommandListener
{

  private CobraStrikeForce_S3 game;

  /**
   * Shared by saveGame and loadGame: each opens it, and closeRecordStore closes it and sets it to
   * null.
   */
  private static RecordStore recordStore;

  private TextField nameField;
  private TextField emailField;
  private int score;
  private boolean online;
  private Command okCommand;
  private Command cancelCommand;
  private HttpConnection connection;
  /**
   * Cleared only by submitOnline, so a later Cancel does not rank the same score into the table a
   * second time.
   */
  private boolean firstSave = true;
  /**
   * Serialized table string from the last save or load, shared by every instance.
   */
  static String gameData;
  
  /* Class constructor */
  public ScoreSubmitForm(boolean online, int score, CobraStrikeForce_S3 game)
  {
    super("Submit Your Score");
    this.game = game;
    this.online = online;
    this.score = score;
    // OK and Cancel command buttons
    okCommand = new Command( "OK", Command.SCREEN, 1 );
    cancelCommand = new Command( "Cancel", Command.CANCEL, 1 );

    // Name field
    nameField = new TextField("Your name:", "", 15, TextField.ANY);
    emailField=new TextField("Email:","",30,TextField.ANY);
    // Both fields are prefilled from the player details the game already holds.
    nameField.setString(game.playerName);
    emailField.setString(game.playerEmail);

    this.addCommand(okCommand);
    this.addCommand(cancelCommand);
    this.append(nameField);
    this.append(emailField);
    this.setCommandListener( this );
  }

  public final void commandAction(Command c, Displayable s)
  {
    // An empty name leaves the form on screen and saves nothing.
    if (c == okCommand && online == false)
    {
      if (nameField.getString().length() != 0) 
      {

        game.playerName = nameField.getString();
        game.playerEmail=emailField.getString();
        saveGame();
        game.state = 1;
        game.screen = 0;
        game.display.setCurrent(game.canvas);
      }
    }

    else if (c == okCommand && online == true)
    {
      // Each press appends another summary line before the submission attempt.
      game.playerName=nameField.getString();
      game.playerEmail=emailField.getString();
      this.append("Name:"+game.playerName+"\nEmail: "+game.playerEmail +"\nScore: " + score +"\n"); //show
      submitOnline();
    }

    else if (c == cancelCommand) 
    {

      // After an online submission firstSave is false, so Cancel skips a second save.
      if (firstSave) saveGame();
      game.state = 1;
      game.screen = 0;
      game.display.setCurrent(game.canvas);
    }
  }

  // insert the score into the top five and store the table
  public final void saveGame()
  {
   
	// Walks the five slots from the top, carrying the current score and name. At the first slot
	// with a lower score they swap in, and the displaced pair is carried on, so each lower entry
	// moves down one and the last drops off. For example, table 50,40,30,20,10 with score 35
	// becomes 50,40,35,30,20. Ties do not displace, because the test is strict.
	System.out.println( "saveGame is called..." );
    int connected = 0;
    int tempscore = score; 
    String name = game.playerName;
    
    for (int i = 0; i < 5; i++)
    {
      if (game.highScores[i] < tempscore)
      {
        connected=1;
        //exchange
        int tempArr1 = game.highScores[i];
        game.highScores[i] = tempscore;
        tempscore = tempArr1;
        String tempArr = game.highScoreNames[i];
        game.highScoreNames[i] = name;
        name = tempArr;
      }
    }
    /* Format of gameData for persistent storage:
     * name1@score1/name2*score2~name3^score3(name4)score4!name5#score5%user&email$country+
     */
    gameData =
                game.highScoreNames[0]
              + "@"
              + game.highScores[0]
              + "/"
              + game.highScoreNames[1]
     		  + "*"
              + game.highScores[1]
			  + "~"
			  + game.highScoreNames[2]
			  + "^"
			  + game.highScores[2]
			  + "("
			  + game.highScoreNames[3]
			  + ")"
			  + game.highScores[3]
			  + "!"
			  + game.highScoreNames[4]
			  + "#"
			  + game.highScores[4]
			  + "%"
			  + game.playerName
			  + "&"
			  + game.playerEmail
			  + "$"
			  + null
			  + "+";

    try 
    {
      byte[] record = null;

      try
      {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream outputStream = new DataOutputStream(baos);

        // writeUTF adds a two-byte length prefix, so the encoded string must fit in 65535 bytes.
        // Otherwise its IOException becomes a RecordStoreException and the save is dropped.
        outputStream.writeUTF(gameData);
        record = baos.toByteArray();
        outputStream.close();
      }

      catch (IOException e)
      {
        throw new RecordStoreException();
      }

      // The store is created if it is absent. setRecord needs record 1 to exist already, which
      // loadGame's first-run branch provides; otherwise the exception ends in the empty catch
      // below.
      recordStore = RecordStore.openRecordStore("_Cobra", true);
      recordStore.setRecord(1, record, 0, record.length);
      System.out.println("DBName=_Cobra"+"The data is = " + gameData);
      closeRecordStore();

    } // END try
    catch (RecordStoreException e)
    {
    }
  }// END saveGame()

  /**
   * Sends name (spaces turned to underscores), score and email as query parameters, and asks only
   * for the response code to make the request happen. On success it clears the form, removes OK
   * and returns to the game canvas. On failure it leaves only a failure message and keeps OK for a
   * retry. Either way, the first call then saves locally.
   */
  private void submitOnline()
  {
    this.append("Please wait while retrieving online scores...");
    try
    {
      String url ="http://www.highscores.example/backend/scoresubmission.asp?game=MissionCobraStrike&name="
           + urlEncode(game.playerName.replace(' ','_')) +"&score="+score+"&series=N60"+"&email="
           +urlEncode(game.playerEmail)+"&country="+null;
      connection = (HttpConnection) Connector.open( url );
      connection.getResponseCode();
      while (this.size() > 0) 
      {
        this.delete(this.size() - 1);
      }

      this.removeCommand(okCommand);
      game.state = 1;
      game.screen = 0;
      game.display.setCurrent(game.canvas);
    }

    catch (Exception error)
    {
      error.printStackTrace();
      while (this.size() >= 1) this.delete(this.size() - 1);

      this.append("Connection Failed\n");
    }

    finally // always close the connection
    {
      try
      {
        if (connection != null) connection.close();
        connection = null;
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }

    if(firstSave)
    {
      firstSave = false;
      this.saveGame();
    }
  } /* END submitOnline() */

  // a typed name or email as one query value: its UTF-8 bytes, all but letters, digits and -._~ as %XX
  static String urlEncode(String value)
  {
    // String.valueOf turns null into the text "null". Masking each byte to 0 to 255 lets c>>4 and
    // c&15 index the hex digits. For example, a space (0x20) becomes %20, and é (bytes C3 A9)
    // becomes %C3%A9. If UTF-8 is unsupported, the result is empty.
    StringBuffer encoded = new StringBuffer();
    try
    {
      byte[] bytes = String.valueOf(value).getBytes("UTF-8");
      for (int i = 0; i < bytes.length; i++)
      {
        char c = (char) (bytes[i] & 0xff);
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || "-._~".indexOf(c) >= 0)
          encoded.append(c);
        else
          encoded.append('%').append("0123456789ABCDEF".charAt(c >> 4)).append("0123456789ABCDEF".charAt(c & 15));
      }
    }
    catch (UnsupportedEncodingException e)
    {
      e.printStackTrace();
    }
    return encoded.toString();
  }

  /**
   * Opens the store, creating it if needed. On first run it adds the default table as a record and
   * sets gameData to it. Otherwise it reads record 1 into gameData and swaps in the default for an
   * empty string. A read error leaves gameData as it was.
   */
  static void loadGame() 
  {
    System.out.println( "getRecord called..."); 

    DataInputStream inputStream;

    try
    {
      recordStore = RecordStore.openRecordStore("_Cobra", true);
      byte[] recBuffer;
      // first run: store the default table

      if (recordStore.getNumRecords() == 0) 
      {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream outputStream = new DataOutputStream(baos);
        try
        {
          byte[] record = null;
          try
          {
            gameData = "A@0/B*0~C^0(D)0!E#0%&$+";
            outputStream.writeUTF(gameData);
            record = baos.toByteArray();
            outputStream.close();
          }

          catch (IOException e)
          {
            System.out.println(e);
            throw new RecordStoreException();
          }

          // In a newly created store the first record gets id 1, which is the id that saveGame
          // overwrites.
          recordStore.addRecord(record, 0, record.length);
        }

        catch (RecordStoreException e)
        {
          closeRecordStore();
          System.out.println(e);
        }

      }//END if

      else
      {
        recBuffer = recordStore.getRecord(1);
        if (recBuffer != null)
        {
          try
          {
            ByteArrayInputStream byteInputStream = new ByteArrayInputStream(recBuffer);	
            inputStream = new DataInputStream(byteInputStream);
            gameData = inputStream.readUTF();
            System.out.println("gameData="+gameData);
            inputStream.close();
            if (gameData.equals(""))
				gameData = "A@0/B*0~C^0(D)0!E#0%&$+";
          }

          catch (IOException e)
          {
          }
        }//END if
    }// END else
  }
    catch (RecordStoreException e)
    {
      System.out.println(e);
    } /* END catch */

    // Calling this again after the error path's close is harmless, because the field is already
    // null.
    closeRecordStore();
  }// END loadGame()

  /**
   * Sets the field to null even when closing fails, so the next open starts fresh and a repeat
   * call does nothing.
   */
  private static void closeRecordStore() 
  {
  
    if (recordStore != null) 
    {
      try
      {
        recordStore.closeRecordStore();
      }
      catch (RecordStoreException e)
      {
      }
      recordStore=null;
    }
  }
}
