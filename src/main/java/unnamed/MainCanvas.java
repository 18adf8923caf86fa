package unnamed;

import ComeCocos.Halloween;

import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Main canvas of the game
 * 
 * The canvas has the following states (state):
 *  MENU_STATE: shows the menu 
 *  RECORD_STATE: shows the record
 *  PLAYING_STATE: shows the level and score of the game
 *  CONTINUE_STATE: set after the continue or new game option is selected
 *  END_STATE: shows the end screen
 *                Used when the game ended (whether it is won or lost)
 *  MENU_NOT_AVAILABLE_STATE: shows "not available" menu screen
 *  SCENE_A_STATE, SCENE_B_STATE: show a scene
 */
public final class MainCanvas extends FullCanvas implements Runnable {
    private static final int MENU_STATE = 1;
    private static final int RECORD_STATE = 2;
    private static final int PLAYING_STATE = 3;
    private static final int CONTINUE_STATE = 4;
    private static final int END_STATE = 5;
    private static final byte MENU_NOT_AVAILABLE_STATE = 6;
    private static final int SCENE_B_STATE = 10;
    private static final int SCENE_A_STATE = 11;

    /**
     * reference to the MIDlet
     */
    private Halloween midlet;
    /**
     * number of the items in the menu
     */
    private int menuLength;
    /**
     * selected item in the menu
     */
    private int itemSelected;
    /**
     * reference to Game object
     */
    private Game game = null;
    /**
     * state of the menu
     */
    private int menuMode = 0;
    /**
     * game state
     */
    public int state;

    /**
     * game has started if true
     */
    private boolean gameStarting = false;
    /**
     * if the game can continue from the pause, true. Default false
     */
    private boolean canContinue = false;

    /**
     * selected font
     */
    public BitmapFont fontTxt = null;
    /**
     * Number of the menu item that will be shown as first (other will be rendered below the first)
     */
    private int menuScroll = 0;
    /**
     * TextPanel component
     */
    private TextPanel textBox = null;
    /**
     * texts to be rendered on the screen.
     */
    public String screenText1;
    public String screenText2;
    public String screenText3;
    public String screenText4 = " ";

    /**
     * flag to know if the level should be restarted from the beginning
     */
    private boolean restartedLevel = false;

    /**
     * 'selected' image in the menu
     */
    private Sprite menuBullet = null;
    /**
     * arrows in the menu
     */
    private Sprite menuArrows = null;
    /**
     * Presentation screen image
     */
    private Image presentationScreen;

    /**
     * labels of the menu items
     */
    private String[] menuLabels;
    /**
     * If the game was started(paused state included), true. Default: false
     */
    private boolean started = false;

    /**
     * thread running the game
     */
    public Thread gameThread;
    /**
     * thread running the scene
     */
    public Thread sceneThread;
    /**
     * scene shown from the menu
     */
    private Scene scene = null;

    /**
     * Constructor - creates a new MainCanvas object. Sets up the params.
     * 
     * @param m reference to the Halloween (extends MIDlet)
     * @param length length of the menu
     * @param labels labels of the menu items
     */
    public MainCanvas(Halloween m, int length, String[] labels) {
    
        // The menu labels are kept by reference, so later changes to the array show up in the
        // menu.
        midlet = m;
        menuLength = length; 
        menuLabels = labels;
        
        // initial size of the canvas
        Config.width = 128;
        Config.height = 128;
        Config.centerX = Config.width / 2;
        Config.centerY = Config.height / 2;
        // Item 1 is selected first because item 0 ("continue") can only be reached once
        // canContinue is set.
        setup(1);
    }

    /**
     * Initialization (run from the constructor)
     */
    private void setup(int index) {
    
        itemSelected = index;

        // The TextPanel uses the same image that scenes are given as their transition image.
        textBox = new TextPanel("/Transicion.png"); // init textBox

        loadSprites();
        fontTxt = new BitmapFont("/FuenteAzul.png"); // init fontTxt
        state = MENU_STATE;
    }

    /**
     * Method that loads all sprites for this Canvas
     */
    public final void loadSprites() {

        menuArrows = new Sprite();
        menuArrows.height = 7;
        menuArrows.width = 7;
        menuArrows.load("/Flecha.png");

        menuBullet = new Sprite();
        menuBullet.height = 23;
        menuBullet.width = 80;
        menuBullet.load("/BotonMenu.png");

        // If the image cannot be loaded, presentationScreen stays null and drawMenu draws only a
        // black screen.
        try {
            presentationScreen = Image.createImage("/Presentation.png");
        } catch (IOException e) {
        }
    }

    /**
     * releases the resources, calls garbage collector.
     */
    private void releaseResources() {

        // These sprites are used by drawMenu, so loadSprites must run again before the menu is
        // drawn.
        menuArrows = null;
        menuBullet = null; 

        presentationScreen = null;
        // This runs on the thread that handles key events, so each call holds up input for about
        // one second while the memory is freed.
        System.gc();
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e1) {
        }
    }

    
    /**
     * Runs on the scene thread, which the first scene selection starts and later ones reuse; it
     * never ends.
     */
    public final void run() {
        for (;;) {
            
            // Scenes advance about every 50 ms (roughly 20 frames per second), and each frame is
            // painted before the next update. The scene is read once, since FIRE may drop it
            // meanwhile on the event thread.
            Scene current = scene;
            if ((state == SCENE_A_STATE || state == SCENE_B_STATE) && current != null) {
                current.update();
                repaint();
                serviceRepaints();
                
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                }
            } else {
                try {
                    // Outside a scene, the loop sleeps only once a scene thread has been created;
                    // before that it spins without sleeping.
                    if (sceneThread != null) {
                        Thread.sleep(50);
                    }
                } catch (InterruptedException e) {
                }
            }
        }
    }

    /**
     * Handles the event when the key is released.
     */
    public final void keyReleased(int keyCode) {
        // Key releases are passed on only while a scene is showing.
        if (state == SCENE_A_STATE || state == SCENE_B_STATE || state == MENU_STATE || state == PLAYING_STATE || state == END_STATE || state == MENU_NOT_AVAILABLE_STATE || state == RECORD_STATE) {
            int code = getGameAction(keyCode);

            if (state == SCENE_A_STATE || state == SCENE_B_STATE) {
                scene.onKeyReleased(code);
            }
        }
    }

    /**
     * Handles the event when the key is pressed (handles the game behavior depending on the state)
     */
    public final void keyPressed(int keyCode) {
        // Keys are ignored in CONTINUE_STATE and in any state not listed here.
        if (state != SCENE_A_STATE && state != SCENE_B_STATE && state != MENU_STATE && state != PLAYING_STATE && state != END_STATE && state != MENU_NOT_AVAILABLE_STATE && state != RECORD_STATE) {
            return;
        }
        int code = getGameAction(keyCode);

        // Scene key events are handled first, and the same key then still goes through the menu
        // logic below.
        if (state == SCENE_A_STATE || state == SCENE_B_STATE) {
            scene.onKeyPressed(code, keyCode);
        }
        // Menu positions: item 0 is "continue", and items 1 to menuLength map to menuLabels[item -
        // 1].
        switch (code) {
            case UP:
                // UP stops at item 1 unless a game can be continued, in which case it can reach
                // item 0.
                if (itemSelected <= 1) {
                    if (itemSelected <= 0 || !canContinue) {
                        break;
                    }
                }
                if (state == MENU_STATE) {
                    itemSelected--;
                }
                break;
            case DOWN:
                // DOWN is limited to menuLength, the index of the last label.
                if (itemSelected < menuLength && state == MENU_STATE) {
                    itemSelected++;
                }
                break;
            case FIRE:
                // In the record, end and "not available" screens, FIRE only returns to the menu
                // (handled after this block).
                if (state != RECORD_STATE && state != END_STATE && state != MENU_NOT_AVAILABLE_STATE) {
                    // FIRE on the playing/score screen moves on to the next level. If "new game"
                    // set restartedLevel, the board first resets to the chosen start level.
                    if (state == PLAYING_STATE) {
                        if (restartedLevel) {
                            game.board.level = Config.level;
                            game.board.reset();
                            restartedLevel = false;
                        }
                        // The level only advances while it is 10 or less.
                        if (game.board.level <= 10) {
                            game.board.tick();
                            game.board.grid.reset();
                        }
                        midlet.showGame(game);
                        game.reset();
                        state = MENU_STATE;
                        break;
                    }
                    switch (itemSelected) {
                        // Resumes the paused game. The menu resources are freed, and continue is
                        // no longer offered.
                        case 0: // continue
                            midlet.showGame(game);
                            releaseResources();
                            System.gc();
                            game.board.grid.reset();
                            game.board.tick();
                            game.reset();
                            canContinue = false;
                            state = CONTINUE_STATE;
                            break;
                        // New game. The first start only creates the game; later starts also reset
                        // the counter, the score and the level.
                        case 1:
                            restartedLevel = true;
                            releaseResources();   
                            System.gc();
                            
                            state = CONTINUE_STATE;
                            // started is set only here, so the reset path is used from the second
                            // new game onward.
                            if (!started) {
                                startGame();
                                started = true;
                                break;
                            }    
                            startGame();
                            game.board.counter.mode = 3;
                            game.board.counter.offset = 0;
                            showPlaying();
                            canContinue = false;
                            Config.score = 0;
                            game.board.level = Config.level;
                            game.start(false);
                            break;
                        case 2:   // record
                            state = RECORD_STATE;
                            break;
                        // FIRE never equals LEFT or RIGHT here, so these checks never change the
                        // level. Level changes are made after the switch.
                        case 3:
                            if (code == LEFT && Config.level > 1) {
                                Config.level--;
                                Config.displayLevel = Config.level;
                            }
                            if (code == RIGHT && Config.level < Config.recordLevel) {
                                Config.level++;
                                Config.displayLevel = Config.level;
                            }
                            break;
                        case 4: // scene A
                            // FIRE on the same item while its scene is showing closes the scene
                            // and reloads the menu sprites.
                            if (state != SCENE_A_STATE) {
                                releaseResources();
                                state = SCENE_A_STATE;
                                // A new Scene is created on each entry, since the old scene
                                // reference is dropped when it closes; the thread only once.
                                scene = new Scene(this, Config.sceneA, "/Transicion.png", Config.sceneASpeed, (byte) 0);
                                scene.start();
                                if (sceneThread == null) {
                                    sceneThread = new Thread(this);
                                    sceneThread.start();
                                }
                                break;
                            }
                            state = MENU_STATE;
                            scene = null;
                            loadSprites();
                            break;
                        case 5: // scene B
                            if (state != SCENE_B_STATE) {
                                releaseResources();
                                state = SCENE_B_STATE;
                                scene = new Scene(this, Config.sceneB, "/Transicion.png", Config.sceneBSpeed, (byte) 0);
                                scene.start();
                                if (sceneThread == null) {
                                    sceneThread = new Thread(this);
                                    sceneThread.start();
                                }
                                break;
                            }
                            state = MENU_STATE;
                            scene = null;
                            loadSprites();
                            break;
                        case 6:
                           // exit
                           midlet.notifyDestroyed();
                            break;
                        default:
                            break;
                    }
                    break;
                }
                state = MENU_STATE;
                break;
            default:
                break;
        }
        // The level selector (item 3) responds to LEFT/RIGHT in any accepted state. Level 1 is the
        // lowest value reached this way.
        if (code == LEFT && itemSelected == 3 && Config.level > 1) {
            Config.level--;
            Config.displayLevel = Config.level;
        }
        // Going past recordLevel is not allowed; it shows the "not available" screen instead.
        if (code == RIGHT && itemSelected == 3) {
            if (Config.level < Config.recordLevel) {
                Config.level++;
                Config.displayLevel = Config.level;
            } else {
                state = MENU_NOT_AVAILABLE_STATE;
            }
        }
        // The end screen is not repainted here.
        if (state != END_STATE) {
            repaint();
            serviceRepaints();
        }
        System.out.println("---------------    REPAINT   ------------------");
    }

    /**
     * Renders the next frame (depends on the game state)
     */
    public final void paint(Graphics g) {
        switch (state) {
            case MENU_STATE:
                // Nothing is drawn while gameStarting is true; the game draws the board instead.
                if (!gameStarting) {
                    drawMenu(g);
                    break;
                }
                break;
            case RECORD_STATE: // record
                drawRecord(g);
                break;
            // While playing, this state shows the board with the level and score panel.
            case PLAYING_STATE:
                game.board.refresh();
                game.board.grid.draw();
                drawScore(g);
                break;
            // Painting the end screen drops the game and its thread, so any later code reaching
            // game.board would fail until startGame runs again.
            case END_STATE:
                drawEnd(g, Config.won);
                game = null;
                gameThread = null;
                break;
            case MENU_NOT_AVAILABLE_STATE: // not available
                drawNotAvailable(g);
                break;
            case SCENE_A_STATE:
            case SCENE_B_STATE:
                drawScene(g);
                break;
            default:
                break;
        }
    }

    /**
     * Starts the game
     */
    private void startGame() {
        // The state must be PLAYING_STATE before the game thread starts, so the first paint shows
        // the board.
        showPlaying();
        game = null;
        gameThread = null;

        game = new Game(midlet, this);
        markStarting();

        gameThread = new Thread(game);
        gameThread.start();
        // start(false) is called after the thread is running.
        game.start(false);
    }

    private void markStarting() {
        this.gameStarting = true;
    }

    /**
     * Goes to the Menu screen, allows for the optional "Continue" option.
     * 
     * Marks the game as "Not started" and sets the game state to MENU_STATE.
     * 
     * @param continuePossible true if the "continue" option is offered
     */
    public final void returnToMenu(boolean continuePossible) {
        // Clearing gameStarting makes paint draw the menu again.
        gameStarting = false;
        state = MENU_STATE;
        if (continuePossible) {
            canContinue = true;
            // With continue possible, the cursor starts on "continue" (item 0); otherwise it
            // starts on "new game" (item 1).
            itemSelected = 0;
        } else {
            itemSelected = 1;
        }
        GameStatus.returnedToMenu = true;
    }

    /**
     * Marks the game state as "playing"
     */
    public final void showPlaying() {
        state = PLAYING_STATE;
    }

    /**
     * Marks the game state as "endscreen" (will draw the end screen)
     */
    public final void showEnd() {
        state = END_STATE;
    }

    /**
     * draws the menu
     */
    private void drawMenu(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, Config.width, Config.height);

        if (presentationScreen == null) {
            return;
        }
        // The flags centre the image on the given point.
        g.drawImage(presentationScreen, Config.centerX, Config.centerY, Graphics.VCENTER | Graphics.HCENTER);
        // draw the graphics
        int y = (Config.centerY) + 49;
        if (menuMode == 0) {
            // The "continue" entry uses bullet frame 0 when selected and frame 80 when not. The
            // 80-pixel bullet at x = 24 spans 24..104, centred on 64 like the text.
            if(canContinue && itemSelected == 0) {          
              int w = BitmapFont.measure("continue".toCharArray());
              menuBullet.setFrame(0);
              menuBullet.x = 24;
              menuBullet.y = y - 6;
              menuBullet.draw(g);
              
              // Text is centred on x = 64, e.g. a 40-pixel-wide word starts at x = 44.
              fontTxt.draw("continue", 64 - w/2, y, g);
            }
            
            if(canContinue && itemSelected != 0) {          
                int w = BitmapFont.measure("continue".toCharArray());
                menuBullet.setFrame(80);
                menuBullet.x = 24;
                menuBullet.y = y - 6;
                menuBullet.draw(g);
                
                fontTxt.draw("continue", 64 - w / 2, y, g);
              }
            
            // Every label is checked, but only the selected one (menuLabels[itemSelected - 1]) is
            // drawn, always at the same y.
            for (int i = menuScroll; i < menuScroll + menuLength; i++) {
                String txtLabel = menuLabels[i];
                // The level label is found by reference identity with Config.labels[2], not by
                // content. A level of 0 is shown as "random".
                if (menuLabels[i] == Config.labels[2]) { // textLevel
                    if (Config.level == 0) {
                        txtLabel = "random";
                    } else {
                        txtLabel = menuLabels[i].concat(" " + Config.level);
                    }
                }
                int x = 64 - BitmapFont.measure(txtLabel.toCharArray()) / 2;
                if (itemSelected - 1 == i) {
                    menuBullet.setFrame(0);
                    menuBullet.x = 24;
                    menuBullet.y = y - 6;
                    menuBullet.draw(g);
                    fontTxt.draw(txtLabel, x, y, g);
                }
            }
            // Arrow frame 0 is drawn above the label (y - 7), frame 7 below it (y + 8), frame 14
            // to the left and frame 21 to the right.
            switch (itemSelected) {
                case 0: // continue
                    menuArrows.setFrame(7);
                    menuArrows.x = 64;
                    menuArrows.y = y + 8;
                    menuArrows.draw(g);
                    break;
                case 1: // new game
                    // The up arrow on "new game" appears only when "continue" is above it.
                    if (this.canContinue) {
                        menuArrows.setFrame(0);
                        menuArrows.x = 64;
                        menuArrows.y = y - 7;
                        menuArrows.draw(g);
                        menuArrows.setFrame(7);
                        menuArrows.x = 64;
                        menuArrows.y = y + 8;
                        menuArrows.draw(g);
                        break;
                    }
                    menuArrows.setFrame(7);
                    menuArrows.x = 64;
                    menuArrows.y = y + 8;
                    menuArrows.draw(g);
                    break;
                case 2: // record
                case 4: // scene A
                case 5: // scene B
                    menuArrows.setFrame(0);
                    menuArrows.x = 64;
                    menuArrows.y = y - 7;
                    menuArrows.draw(g);
                    menuArrows.setFrame(7);
                    menuArrows.x = 64;
                    menuArrows.y = y + 8;
                    menuArrows.draw(g);
                    break;
                case 3: // select level  
                    menuArrows.setFrame(0);
                    menuArrows.x = 64;
                    menuArrows.y = y - 7;
                    menuArrows.draw(g);
                    menuArrows.setFrame(7);
                    menuArrows.x = 64;
                    menuArrows.y = y + 8;
                    menuArrows.draw(g);
                    // The side arrows appear only where LEFT/RIGHT can change the level.
                    if (Config.level < Config.recordLevel) {
                        menuArrows.setFrame(21);
                        menuArrows.x = 95; 
                        menuArrows.y = y + 1;
                        menuArrows.draw(g);
                    }
                    if (Config.level > 1) {
                        System.out.println("Level: " + Config.level);
                        System.out.println("RecordLevel: " + Config.recordLevel);
                        menuArrows.setFrame(14);
                        menuArrows.x = 27;
                        menuArrows.y = y + 1;
                        menuArrows.draw(g);
                        break;
                    }
                    break;
                // Exit is the last item, so only the up arrow is drawn.
                case 6: // exit
                    menuArrows.setFrame(0);
                    menuArrows.x = 64;
                    menuArrows.y = y - 7;
                    menuArrows.draw(g);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Draws the current scene
     * 
     */
    private void drawScene(Graphics g) {
        scene.draw(g);
    }

    /**
     * draws the top score (record log)
     */
    private void drawRecord(Graphics g) {
        screenText1 = "record";
        screenText1 = screenText1.concat(" " + Config.recordScore);
        screenText2 = "press fire key";
        screenText4 = " ";
        screenText3 = " ";
        // Only the first two lines are used; the panel draws them at y = 60 and y = 100.
        textBox.show(screenText1, 60, screenText2, 100, " ", 0, " ", 0);
        textBox.draw(g);
    }

    /**
     * draws the score of the latest game. If the high score was broken, outputs the message
     */
    private void drawScore(Graphics g) {
        screenText1 = Config.labels[2]; 
        screenText1 = screenText1.concat(" " + game.board.level);
        screenText2 = " ";
        screenText3 = "score";
        screenText3 = screenText3.concat(" " + Config.score);
        screenText4 = "press fire key";
        // This check runs on every repaint of the score screen, so the record is saved each time
        // it is painted while the score exceeds recordScore.
        if (Config.recordScore < Config.score) {
            screenText2 = " new record";
            midlet.saveRecord(midlet.recordStore, Config.score, 0);
        }
        // On the 128-pixel screen, the lines are at y = 54, 24, 69 and 83.
        textBox.show(screenText1, getHeight() / 2 - 10, screenText2, getHeight() / 2 - 40, screenText3, getHeight() / 2 + 5, screenText4, getHeight() - 45);
        textBox.draw(g);
    }

    /**
     * draws the end screen when if the game was won or lost (tells user that the end has been reached and offers to press fire key)
     */
    private void drawEnd(Graphics g, boolean won) {
        // The board is drawn under the message only if the game still exists; paint drops it right
        // after the first end frame.
        if (game != null) {
            if (game.board != null) {
                game.board.refresh();
                game.board.grid.draw();
            }
        }
        screenText4 = "press fire key";
        if (won) {
            textBox.show("congratulations", getHeight() - 90, " ", 0, " ", 0, screenText4, getHeight() - 45);
        } else {
            textBox.show("game over", getHeight() - 90, " ", 0, " ", 0, screenText4, getHeight() - 45);
        }
        textBox.draw(g);
    }

    /**
     * draws the "not available" screen
     */
    private void drawNotAvailable(Graphics g) {
        screenText1 = "not available";
        screenText3 = " ";
        screenText2 = " ";
        screenText4 = "press fire key";
        textBox.show(screenText1, getHeight() / 2 - 10, " ", 0, " ", 0, screenText4, getHeight() - 45);
        textBox.draw(g);
    }
}
