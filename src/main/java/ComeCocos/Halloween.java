package ComeCocos;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import unnamed.Config;
import unnamed.Game;
import unnamed.MainCanvas;

/**
 * The MIDlet: opens the record store and shows the menu
 */
public class Halloween extends MIDlet {
    /**
     * the store "Halloween": record 1 is the best score, record 2 the highest level reached
     */
    public RecordStore recordStore;
    /**
     * the menu and the screens between games, created on the first start
     */
    private MainCanvas canvas;

    /**
     * The first time: reads the records and shows the menu
     */
    protected void startApp() throws MIDletStateChangeException {
        // startApp runs again when the MIDlet resumes from a pause; the canvas already exists
        // then, so the records are not read twice and the menu keeps its state.
        if (canvas != null) {
            return;
        }
        try {
            recordStore = RecordStore.openRecordStore("Halloween", true);
            // A new store gets the score "0" and the level "1"; the first record added to a store
            // takes id 1, so getRecord(1) and getRecord(2) below find them.
            if (recordStore.getNumRecords() == 0) {
                recordStore.addRecord("0".getBytes(), 0, 1);
                recordStore.addRecord("1".getBytes(), 0, 1);
            }
            Config.recordScore = Integer.parseInt(new String(recordStore.getRecord(1)));
            Config.recordLevel = Integer.parseInt(new String(recordStore.getRecord(2)));
        } catch (RecordStoreException e) {
            // A store that cannot be opened or read stops the start.
            throw new MIDletStateChangeException(e.toString());
        }
        canvas = new MainCanvas(this, Config.labels.length, Config.labels);
        Display.getDisplay(this).setCurrent(canvas);
    }

    /**
     * Nothing to do on pause
     */
    protected void pauseApp() {
    }

    /**
     * Closes the record store
     */
    protected void destroyApp(boolean unconditional) {
        try {
            recordStore.closeRecordStore();
        } catch (RecordStoreException e) {
        }
    }

    /**
     * Makes the game the current screen
     */
    public void showGame(Game game) {
        Display.getDisplay(this).setCurrent(game);
    }

    /**
     * Writes value to record index + 1 (0 the score, 1 the level) and makes it the record in force
     */
    public void saveRecord(RecordStore store, int value, int index) {
        // Kept as decimal text, the form startApp parses back: 250 is stored as the three bytes of
        // "250".
        byte[] data = Integer.toString(value).getBytes();
        try {
            store.setRecord(index + 1, data, 0, data.length);
        } catch (RecordStoreException e) {
        }
        // The value becomes the record in force even if the write threw.
        if (index == 0) {
            Config.recordScore = value;
        } else {
            Config.recordLevel = value;
        }
    }
}
