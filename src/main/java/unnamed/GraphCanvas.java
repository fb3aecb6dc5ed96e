/*
 * Plots one function of x from a fixed set of families and lets the user edit it. The family is
 * the numeric type on a Stats object and its coefficients are a to e; every evaluator, text
 * builder and key handler switches on that type. paint goes through the pixel columns once,
 * drawing the function and, depending on mode, its derivative or antiderivative. It then adds that
 * mode's extras: a shaded area, min/max/inflection markers or a traced value. keyPressed edits
 * coefficients and drives the bottom quick menu, handleKey runs the list screens hosted in a
 * ListCanvas, and HandleEvent reacts to alert and incoming-message codes. All of these share
 * currentFunction, mode, the origin and the scales; setSize must allocate the pixel buffers before
 * paint can run, and showNotify builds the lists the first time the canvas is shown.
 */
package unnamed;

import MG.MathGraph;

import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Registered as an EventListener so that confirmation alerts, alerts about new drawings and the
 * sending code can call back into HandleEvent with numeric event codes.
 */
public final class GraphCanvas extends ScreenHost implements EventListener {

    /**
     * Font-size tier chosen in the constructor: 1 when fontSize is at most 10, -3 when it is at
     * least 16, otherwise 0. Overlay text size is derived as 10 - 2 * sizeTier, which gives 8, 10
     * or 16. Tier 1 also selects the smaller quick-menu picture and its tighter segment offsets.
     */
    private static short sizeTier = 0;
    /**
     * Decimal places kept whenever a coefficient is stepped by a key or set from the coefficient
     * form.
     */
    private static short roundDigits = 6;

    /**
     * The function being plotted. Its type selects the formula in every evaluate method and text
     * builder, a to e hold the coefficients, and coefficientCount limits the editable cursor rows.
     * It stays null until a template or a stored drawing is chosen, and paint and the editing keys
     * do nothing while it is null.
     */
    private Stats currentFunction = null;
    /**
     * Used only by randomFunction, which key 1 triggers outside integral mode.
     */
    private Random random = new Random();

    /**
     * Index of a list to open once the menu screen exists; -1 means none. showInboxMenu stores 4
     * here when it runs before showNotify has built the lists. showNotify performs the request and
     * resets the value to -1.
     */
    private static int pendingAction = -1;
    /**
     * Slots picked for the inbox-message options and for archive deletion. Both are computed as
     * store size minus the cursor row, because the lists show the newest entries first.
     * HandleEvent reads them when a deletion is confirmed.
     */
    private static short inboxIndex = 0;
    private static short archiveIndex = 0;

    /**
     * Drawn to the right of the area value in integral mode.
     */
    private String hintText = "(use 1,7,3,9 keys)";

    /**
     * Curve assembled point by point when enhanced graphics are on. It is sized to the screen
     * width, so one point per pixel column fits.
     */
    private PathBuilder curvePath;

    /**
     * Rows of the template list. handleKey maps each cursor row to a function type with sample
     * coefficients; for example, row 5 gives type 1 with 2, 3 and -5.
     */
    private String[] templateItems = {"return", "f(x)=A", "f(x)=Ax+B", "f(x)=A(x-B)", "f(x)=A(x-B)+C", "f(x)=Ax\u00b2+Bx+C",
            "f(x)=A(x-B)(x-C)", "f(x)=A(x-B)\u00b2+C", "f(x)=Ax\u00b3+Bx\u00b2+Cx+D", "f(x)=A(x-B)(x-C)(x-D)",
            "f(x)=A/x", "f(x)=A/x\u00b2", "f(x)=A#", "f(x)=Asin(Bx)", "f(x)=Acos(Bx)"};
    /**
     * Rows 6 to 8 reach codes 8 to 10 in handleKey, which opens Help, opens About or exits. Setup
     * is row 5 and opens the setup form directly.
     */
    private String[] mainMenuItems = {"return", "Function Templates", "Show Information", "SMS Center", "Archive", "Setup",
            "Help", "About", "Quit"};
    /**
     * Inbox row label at index 1 is rewritten by refreshInboxMenu to show whether the store is
     * empty or full.
     */
    private String[] shareMenuItems = {"return", "Inbox", "Send Drawing", "Send Graph2Go"};
    private String[] drawingOptionItems = {"return", "Load", "Delete"};
    private String[] infoMenuItems = {"return", "Show Derivative", "Show Integral", "Show Min/Max/Inflection", "Show x Values"};
    private String[] archiveMenuItems = {"return", "Load", "Save", "Delete"};
    /**
     * Quick-menu entries indexed by menuIndex 0 to 6. Entries 2 to 6 set mode to menuIndex - 2, so
     * Function is mode 0 and x Values is mode 4. Entries 0 and 1 turn on axis moving and zooming.
     */
    private String[] graphMenuItems = {"Move Axes", "Zoom", "Function", "Derivative", "Integral", "Min/Max/Inflection", "x Values"};

    /**
     * Pixel boundaries of the seven quick-menu segments inside the quick-menu picture. Segment n
     * spans xOffsets[n] to xOffsets[n + 1], so eight entries cover menuIndex 0 to 6. paint adds
     * screenWidth / 2 - menuHalfWidth to line them up with the centred picture.
     */
    private short[] xOffsets = null;
    private short menuIndex = 0;

    /**
     * Display mode: 0 shows the function only, 1 adds the derivative, 2 the antiderivative and a
     * shaded area, 3 min/max/inflection markers, and 4 a traced x value. updateLayout sizes the
     * header from this value.
     */
    private int mode = 0;
    /**
     * While menuOpen is set, the direction keys drive the quick menu. moveAxesMode and zoomMode
     * redirect them to shifting the origin or to doubling and halving the scale, until FIRE or a
     * closing key.
     */
    private boolean menuOpen = false;
    private boolean moveAxesMode = false;
    private boolean zoomMode = false;

    /**
     * Vertical gap added to the text origin of the list items in showNotify; it is set per font
     * tier in the constructor.
     */
    private int itemHeight;
    /**
     * x value evaluated in mode 4. Keys 3 and 9 move it by stepSize, rounded to three decimals,
     * and captureState stores it with a drawing.
     */
    private double traceX;

    /**
     * Integration constant C added to every antiderivative value. It is edited on the extra cursor
     * row coefficientCount + 2, which exists only in integral mode, and moves in whole units.
     */
    private int offsetConstant = 0;
    /**
     * Bounds of the shaded integral, default -3 to 3. Keys 9 and 1 refuse moves that would cross
     * the other bound, so the key handlers keep domainMin at most domainMax.
     */
    private double domainMin = -3D;
    private double domainMax = 3D;

    /**
     * Plot geometry in screen pixels. originX and originY are where the axes cross. A world point
     * (x, y) appears at screen x originX + x * xScale and screen y originY - y * yScale.
     */
    private int viewWidth;
    private int viewHeight;
    private int originX;
    private int originY;

    /**
     * Set by paint to -originX and viewWidth - originX, the pixel offsets of the left and right
     * screen edges from the origin. Divided by xScale they give the visible x range.
     */
    private int minPixelX;
    private int maxPixelX;

    /**
     * Highlighted editing row. Row 2 is coefficient a, 3 is b, and so on up to coefficientCount +
     * 1; coefficientCount + 2 is the constant C in integral mode. Row 0, set while moving axes,
     * matches no coefficient, so nothing is highlighted.
     */
    private int cursorRow = 2;

    /**
     * Pixels per world unit on each axis. setSize sets both to the same value and zooming doubles
     * or halves them together.
     */
    private double xScale;
    private double yScale;

    /**
     * Static, so every instance shares it. setStep sets it, and it is the amount used by
     * coefficient steps, trace moves, bound moves and the coefficient form.
     */
    private static double stepSize = 1.0D;

    /**
     * backgroundImage is drawn into the header. quickMenuImage is the quick-menu picture.
     * quickMenuBuffer is the 11-pixel bottom strip with that picture painted in, which paint
     * copies over the plain strip while the menu is open.
     */
    private Image backgroundImage;
    private Image quickMenuImage;
    private Image quickMenuBuffer;
    private int menuHalfWidth;

    /**
     * graphLayer renders the enhanced curve and the point markers, selectionLayer the highlight
     * rectangles, and integralLayer the shaded area polygon.
     */
    private Layer graphLayer;
    private Layer selectionLayer;
    private Layer integralLayer;
    private PathBuilder integralPath;

    /**
     * Rebuilt from "f(x)=" on every paint by drawCoefficient and the type-specific suffixes.
     */
    private String formulaText;
    /**
     * offscreen is the bitmap the layers render into. pixelBuffer caches the header and
     * bottom-strip background at the same pixel count and is copied over offscreen at the start of
     * each paint. Both are allocated in setSize.
     */
    private Bitmap offscreen;
    private int[] pixelBuffer = null;

    /**
     * Font used by textLayer for all overlay text.
     */
    private FontFace displayFont = FontCatalog.defaultFont();

    private static final RgbColor skyBlue   = new RgbColor(0xFF0000FF);
    private static final RgbColor black     = new RgbColor(0xFF000000);
    private static final RgbColor shadeColor  = new RgbColor(0x88FF0000);
    private static final RgbColor overlayColor = new RgbColor(0x7700FF00);
    private static final RgbColor whiteColor = new RgbColor(0xFFFFFFFF);
    private static final RgbColor ghostColor = new RgbColor(0x99AAAA00);
    private static final RgbColor buttonColor = new RgbColor(0x88FFFF00);

    /**
     * Height of the plot between the header and the 11-pixel bottom strip, recomputed by
     * setLayout.
     */
    private int plotHeight;

    /**
     * False until the constructor finishes, so setSize calls made while the canvas is being
     * constructed return at once.
     */
    private static boolean initialized = false;
    /**
     * inboxDb is opened in the constructor. archiveDb is opened only when the Archive entry is
     * chosen while archiveDirty is set, so archive code paths run after that point.
     */
    private static ItemFactory archiveDb = null;
    private static ItemFactory inboxDb = null;

    /**
     * Builds the layers, picks tier-dependent sizes from fontSize, loads the images and computes
     * the first layout. Pixel buffers are not allocated here; showNotify calls sizeChanged when
     * they are missing, so the canvas has to be shown before paint can copy its background.
     */
    public GraphCanvas() {
        super(MathGraph.display);
        initialized = false;
        setFullScreenMode(true);
        renderTarget = new Surface();
        renderTarget.owner = this;
        renderTarget.visible = true;
        integralPath = new PathBuilder(4);
        layerManager = new LayerManager();
        graphLayer = new Layer();
        graphLayer.fillColor = black;
        graphLayer.strokeColor = black;
        graphLayer.zOrder = 512;
        integralLayer = new Layer();
        integralLayer.fillColor = overlayColor;
        integralLayer.strokeColor = RgbColor.DEFAULT;
        integralLayer.zOrder = 512;
        selectionLayer = new Layer();
        selectionLayer.strokeColor = RgbColor.DEFAULT;
        selectionLayer.zOrder = 0;
        textLayer = new TextLayer();
        textLayer.setFont(displayFont);
        textLayer.fillColor = whiteColor;
        // Text size, like every path coordinate in this class, is in 1/256 units: pixel values are
        // shifted left by 8 throughout, so 4 pixels become 1024.
        textLayer.setSize(fontSize << 8);
        textLayer.shown = true;
        textLayer.fillColor = whiteColor;
        // selectionLayer, textLayer, graphLayer and backdropLayer go into the layer manager in
        // this order.
        layerManager.addLayer(selectionLayer, -1);
        layerManager.addLayer(textLayer, -1);
        layerManager.addLayer(graphLayer, -1);
        layerManager.addLayer(backdropLayer, -1);
        traceX = 0.0;
        screenWidth = getWidth();
        screenHeight = getHeight();
        curvePath = new PathBuilder(screenWidth);
        // Small fonts (10 or less) get tier 1 and large fonts (16 or more) get tier -3. Each tier
        // has its own segment offsets, menu half-width and item height below; tier 0 shares the
        // large offsets but uses a 14-pixel item height.
        if(fontSize <= 10)
        {
            sizeTier = 1;
        } else
        if(fontSize >= 16)
        {
            sizeTier = -3;
        }
        // The suffix selects the small variant of the quick-menu picture file for tier 1; the
        // other tiers load the plain name.
        String s = "";
        if(sizeTier == 1)
        {
            s = "-s";
            menuHalfWidth = 64;
            short aword1[] = {
                0, 10, 25, 43, 64, 80, 104, 128
            };
            itemHeight = 10;
            xOffsets = aword1;
        } else
        if(sizeTier == -3)
        {
            short aword2[] = {
                5, 19, 38, 61, 88, 108, 137, 169
            };
            xOffsets = aword2;
            menuHalfWidth = 88;
            itemHeight = 18;
        } else
        {
            short aword3[] = {
                5, 19, 38, 61, 88, 108, 137, 169
            };
            xOffsets = aword3;
            menuHalfWidth = 88;
            itemHeight = 14;
        }
        // A failed load leaves the image fields null. setSize then skips building the header
        // picture and quick-menu strip, and paint works on whatever pixelBuffer holds.
        try
        {
            backgroundImage = Image.createImage("/res/bg.gif");
            quickMenuImage = Image.createImage((new StringBuffer()).append("/res/QM").append(s).append(".gif").toString());
        }
        catch(Exception exception) { }
        // Header of 17 pixels plus one text line, the same height updateLayout gives mode 0.
        setLayout(17 + 1 * lineHeight + 1);
        mode = 0;
        // Inbox store with the capacity MathGraph defines; refreshInboxMenu and HandleEvent read
        // and fill it.
        inboxDb = new ItemFactory("inbox_db", MathGraph.MAX_SMS_INBOX_RMS_SIZE);
        updateLayout();
        centerOrigin();
        System.gc();
        // From here on, setSize performs real work.
        initialized = true;
    }

    /**
     * Renders one frame. It restores the background and draws the grid, then makes one pass over
     * the pixel columns for the curve and its derivative or antiderivative. After that come the
     * mode overlays, the formula text and the bottom strip. Finally renderTarget's pixels are
     * turned into an image and drawn at the top left.
     */
    protected final void paint(Graphics g)
    {
        if(currentFunction == null)
        {
            return;
        }
        // Paints the white page, the text bar below row 18 and a one-pixel divider at the bottom
        // of the header through the Graphics object.
        g.setClip(0, 0, screenWidth, screenHeight - 11);
        g.setColor(0xffffff);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.setColor(0x6eb9);
        g.fillRect(0, 18, screenWidth, headerHeight - 18);
        g.setColor(0);
        g.fillRect(0, headerHeight - 1, screenWidth, 1);
        // Recomputed every frame because moving axes and zooming change originX between frames.
        minPixelX = -originX;
        maxPixelX = viewWidth - originX;
        // Must run before any layer draws, since it overwrites the whole offscreen array with the
        // cached header and strip.
        restoreBackground();
        g.setClip(0, headerHeight, screenWidth, plotHeight);
        drawGrid(g);
        g.setClip(0, headerHeight, screenWidth, plotHeight);
        // previous x positions of the derivative, function and integral curves
        double d1 = 0.0;
        double d2 = 0.0;
        double d3 = 0.0;
        // Values at column 0 seed the previous-point values, so the first segment runs from column
        // 0 to column 1.
        double d4 = evaluateFunction(currentFunction, minPixelX / xScale);
        double d5 = evaluateDerivative(currentFunction, minPixelX / xScale);
        double d6 = evaluateIntegral(currentFunction, minPixelX / xScale);
        // 123456789 marks a value where the function is undefined
        if(Math.abs(d4) != 123456789D)
        {
            // Scales to pixels and clamps to 10 pixels beyond the top or bottom, which keeps
            // segments to distant points short. For example, originY 100, yScale 20 and f = 8 give
            // 160; 100 - 160 = -60 is above -10, so the value becomes 110 and the point lands at
            // screen y -10. Undefined values stay unscaled, so later checks still see the marker.
            d4 *= yScale;
            if((double)originY - d4 < -10D)
            {
                d4 = originY + 10;
            } else
            if((double)originY - d4 > (double)viewHeight + 10D)
            {
                d4 = (double)originY - (double)viewHeight - 10D;
            }
        }
        if(Math.abs(d5) != 123456789D)
        {
            d5 *= yScale;
            if((double)originY - d5 < -10D)
            {
                d5 = originY + 10;
            } else
            if((double)originY - d5 > (double)viewHeight + 10D)
            {
                d5 = (double)originY - (double)viewHeight - 10D;
            }
        }
        if(Math.abs(d6) != 123456789D)
        {
            d6 *= yScale;
            if((double)originY - d6 < -10D)
            {
                d6 = originY + 10;
            } else
            if((double)originY - d6 > (double)viewHeight + 10D)
            {
                d6 = (double)originY - (double)viewHeight - 10D;
            }
        }
        // The enhanced curve starts with flag 1 at column 0; every later point is appended with
        // flag 2.
        if(MathGraph.m_bUseEnhancedGraphics)
        {
            curvePath.reset();
            curvePath.append(0, (int)((double)originY - d4) << 8, (byte)1);
        }
        // Column i stands for world x (i + minPixelX) / xScale, that is (i - originX) / xScale.
        // With originX 120 and xScale 8, column 128 is x = 1 and column 120 is exactly x = 0,
        // where the reciprocal types are undefined.
        for(int i = 1; i < screenWidth; i++)
        {
            double d7 = evaluateFunction(currentFunction, ((double)i + (double)minPixelX) / xScale);
            double d8 = evaluateDerivative(currentFunction, ((double)i + (double)minPixelX) / xScale);
            double d9 = evaluateIntegral(currentFunction, ((double)i + (double)minPixelX) / xScale);
            if(Math.abs(d7) != 123456789D)
            {
                d7 *= yScale;
                if((double)originY - d7 < -10D)
                {
                    d7 = originY + 10;
                } else
                if((double)originY - d7 > (double)viewHeight + 10D)
                {
                    d7 = (double)originY - (double)viewHeight - 10D;
                }
            }
            if(Math.abs(d8) != 123456789D)
            {
                d8 *= yScale;
                if((double)originY - d8 < -10D)
                {
                    d8 = originY + 10;
                } else
                if((double)originY - d8 > (double)viewHeight + 10D)
                {
                    d8 = (double)originY - (double)viewHeight - 10D;
                }
            }
            if(Math.abs(d9) != 123456789D)
            {
                d9 *= yScale;
                if((double)originY - d9 < -10D)
                {
                    d9 = originY + 10;
                } else
                if((double)originY - d9 > (double)viewHeight + 10D)
                {
                    d9 = (double)originY - (double)viewHeight - 10D;
                }
            }
            // Types 5, 11 and 13 need extra segments around x = 0 on top of the ordinary column
            // segment below.
            if(currentFunction.type == 5 || currentFunction.type == 11 || currentFunction.type == 13)
            {
                g.setColor(255);
                // With a zero leading coefficient the curve lies on the x-axis. It is drawn as two
                // segments with a gap of xScale / 2 around the origin and a small round shape
                // there. break then leaves the column loop, so no derivative or antiderivative
                // curve is drawn for such a function.
                if(currentFunction.a == 0.0D)
                {
                    if(!MathGraph.m_bUseEnhancedGraphics)
                    {
                        g.drawLine(0, originY, (int)((double)originX - xScale / 4D), originY);
                        g.drawLine((int)((double)originX + xScale / 4D), originY, viewWidth, originY);
                        g.drawRoundRect(originX - (int)(xScale / 4D), originY - (int)(yScale / 4D), (int)(xScale / 2D), (int)(yScale / 2D), (int)(xScale / 2D), (int)(yScale / 2D));
                        break;
                    } else
                    {
                        curvePath.lineTo((int)((double)originX - xScale / 4D) << 8, originY << 8);
                        curvePath.moveTo((int)((double)originX + xScale / 4D) << 8, originY << 8);
                        curvePath.lineTo(viewWidth << 8, originY << 8);
                        graphLayer.setFill(skyBlue);
                        graphLayer.addPath(PathBuilder.createRoundRect(originX - (int)(xScale / 4D) << 8, originY - (int)(yScale / 4D) << 8, (int)(xScale / 2D) << 8, (int)(yScale / 2D) << 8));
                        graphLayer.setStroke(RgbColor.DEFAULT);
                        graphLayer.draw(renderTarget);
                        break;
                    }
                } else
                {
                    // For type 5, the column at originX joins the previous point to the bottom
                    // edge when a > 0 and to the top edge otherwise. The next column, whose
                    // previous x equals originX, starts from the opposite edge. The enhanced path
                    // only moves its pen, so the two branches are not joined.
                    if(currentFunction.type == 5 && i == originX)
                    {
                        if(!MathGraph.m_bUseEnhancedGraphics)
                        {
                            g.drawLine((int)d2, (int)((double)originY - d4), originX, currentFunction.a > 0.0D ? viewHeight : 0);
                        } else
                        {
                            curvePath.moveTo((int)d2 << 8, (int)((double)originY - d4) << 8);
                        }
                    } else
                    if(currentFunction.type == 5 && d2 == originX)
                    {
                        if(!MathGraph.m_bUseEnhancedGraphics)
                        {
                            g.drawLine(originX, currentFunction.a > 0.0D ? 0 : viewHeight, i, (int)((double)originY - d7));
                        } else
                        {
                            curvePath.moveTo(originX << 8, (currentFunction.a > 0.0D ? 0 : viewHeight) << 8);
                        }
                    }
                    // For type 11 the undefined value appears only in the column at x = 0. Both
                    // neighbouring segments are joined to the top edge when a > 0 and to the
                    // bottom edge otherwise, matching a curve that runs off to the same side on
                    // both sides of 0.
                    if(currentFunction.type == 11 && Math.abs(d7) == 123456789D)
                    {
                        if(!MathGraph.m_bUseEnhancedGraphics)
                        {
                            g.drawLine((int)d2, (int)((double)originY - d4), originX, currentFunction.a > 0.0D ? 0 : viewHeight);
                        } else
                        {
                            curvePath.moveTo((int)d2 << 8, (int)((double)originY - d4) << 8);
                        }
                    } else
                    if(currentFunction.type == 11 && Math.abs(d4) == 123456789D)
                    {
                        if(!MathGraph.m_bUseEnhancedGraphics)
                        {
                            g.drawLine(originX, currentFunction.a > 0.0D ? 0 : viewHeight, i, (int)((double)originY - d7));
                        } else
                        {
                            curvePath.moveTo(originX << 8, (currentFunction.a > 0.0D ? 0 : viewHeight) << 8);
                        }
                    }
                }
            }
            // A segment is drawn only when both of its ends are defined, which leaves a gap at an
            // undefined column such as x = 0 for the reciprocal types.
            if(Math.abs(d4) != 123456789D && Math.abs(d7) != 123456789D)
            {
                if(!MathGraph.m_bUseEnhancedGraphics)
                {
                    g.setColor(255);
                    g.drawLine((int)d2, (int)((double)originY - d4), i, (int)((double)originY - d7));
                } else
                {
                    curvePath.append(i << 8, (int)((double)originY - d7) << 8, (byte)2);
                }
            }
            // Mode 1 plots the derivative. For the reciprocal types, the columns next to originX
            // are joined to the bottom edge instead of to the marker point.
            if(Math.abs(d5) != 123456789D && Math.abs(d8) != 123456789D && mode == 1)
            {
                g.setColor(0xff00ff);
                if(d1 == (double)originX && (currentFunction.type == 5 || currentFunction.type == 11))
                {
                    g.drawLine(originX, viewHeight, i, (int)((double)originY - d8));
                } else
                if(i == originX && (currentFunction.type == 5 || currentFunction.type == 11))
                {
                    g.drawLine((int)d1, (int)((double)originY - d5), originX, viewHeight);
                } else
                {
                    g.drawLine((int)d1, (int)((double)originY - d5), i, (int)((double)originY - d8));
                }
            }
            // Mode 2 joins the antiderivative to the screen edge on either side of x = 0 for the
            // reciprocal types. Which edge is used depends on the sign of a, by the same logic as
            // the function curve above.
            if(mode == 2)
            {
                g.setColor(0xff00ff);
                if(currentFunction.type == 5)
                {
                    if(d3 != (double)originX)
                    {
                        if(i == originX)
                        {
                            g.drawLine((int)d3, (int)((double)originY - d6), originX, currentFunction.a > 0.0D ? viewHeight : 0);
                        }
                    } else
                    {
                        g.drawLine(originX, currentFunction.a > 0.0D ? viewHeight : 0, i, (int)((double)originY - d9));
                    }
                } else
                if(currentFunction.type == 11)
                {
                    if(d3 == (double)originX)
                    {
                        g.drawLine(originX, currentFunction.a > 0.0D ? viewHeight : 0, i, (int)((double)originY - d9));
                    } else
                    if(i == originX)
                    {
                        g.drawLine((int)d3, (int)((double)originY - d6), originX, currentFunction.a > 0.0D ? 0 : viewHeight);
                    }
                }
            }
            // Plots the antiderivative between defined neighbours; it already includes
            // offsetConstant.
            if(Math.abs(d6) != 123456789D && Math.abs(d9) != 123456789D && mode == 2)
            {
                g.setColor(0xff00ff);
                g.drawLine((int)d3, (int)((double)originY - d6), i, (int)((double)originY - d9));
            }
            // Moves the current values into the previous slots for the next column. The previous x
            // of all three curves is simply i.
            d2 = i;
            d1 = i;
            d3 = i;
            d4 = d7;
            d5 = d8;
            d6 = d9;
        }

        // The enhanced curve is filled into graphLayer and rendered once, after every column has
        // been appended.
        if(MathGraph.m_bUseEnhancedGraphics)
        {
            graphLayer.setFill(skyBlue);
            graphLayer.addPath(curvePath);
            graphLayer.setStroke(RgbColor.DEFAULT);
            graphLayer.draw(renderTarget);
        }
        if(mode == 2)
        {
            // Computed before the polygon so that a NaN result can switch to the discontinuity
            // note below.
            double d10 = integrate(currentFunction, domainMin, domainMax);
            integralPath.reset();
            integralPath.append((int)(domainMin * xScale) + originX << 8, 1 + originY << 8, (byte)2);
            g.setColor(0xff00);
            // The shaded polygon starts on the axis at domainMin, one pixel below the axis line.
            // It follows the function sampled every 0.25 units across the visible range, keeping
            // only samples inside [domainMin, domainMax]. It is closed back on the axis at
            // domainMax.
            for(double d11 = (double)minPixelX / xScale; d11 < (double)maxPixelX / xScale; d11 += 0.25D)
            {
                double d12;
                if(Math.abs(d12 = evaluateFunction(currentFunction, d11)) != 123456789D)
                {
                    d12 *= yScale;
                    if((double)originY - d12 < -10D)
                    {
                        d12 = originY + 10;
                    } else
                    if((double)originY - d12 > (double)viewHeight + 10D)
                    {
                        d12 = (double)originY - (double)viewHeight - 10D;
                    }
                }
                if(d11 >= domainMin & d11 <= domainMax && Math.abs(d12) != 123456789D)
                {
                    integralPath.append((int)(d11 * xScale) + originX << 8, (int)((double)originY - d12) << 8, (byte)2);
                    // Only the first sample at or past domainMin, and the last sample at or before
                    // domainMax, get a tick and a label. Each label sits 15 pixels below the axis
                    // when the curve is above it and 5 pixels above the axis otherwise.
                    if(d11 >= domainMin && d11 - 0.25D < domainMin)
                    {
                        String s1 = (new StringBuffer()).append("").append(domainMin).toString();
                        g.drawLine((int)((double)originX + domainMin * xScale), originY - 2, (int)((double)originX + domainMin * xScale), originY + 2);
                        drawText(s1, 13, -16748871, (int)(d11 * xScale) + originX, originY + (d12 > 0.0D ? 15 : -5));
                    }
                    if(d11 <= domainMax && d11 + 0.25D > domainMax)
                    {
                        String s2 = (new StringBuffer()).append("").append(domainMax).toString();
                        g.drawLine((int)((double)originX + domainMax * xScale), originY - 2, (int)((double)originX + domainMax * xScale), originY + 2);
                        drawText(s2, 13, -16748871, (int)(d11 * xScale) + originX, originY + (d12 > 0.0D ? 15 : -5));
                    }
                }
            }

            // NaN from integrate means a pole inside the bounds or an undefined sample. In that
            // case the polygon is not filled and a note with the bounds replaces the area value.
            if(!Double.isNaN(d10))
            {
                integralPath.append(originX + (int)(domainMax * xScale) << 8, 1 + originY << 8, (byte)2);
                integralPath.close();
                integralLayer.addPath(integralPath);
                integralLayer.draw(renderTarget);
                g.setColor(0xff00);
                // The area value is drawn in the first overlay line below the formula. The x that
                // drawText returns is used to place the hint text to its right.
                int j = drawText((new StringBuffer()).append("S=").append(d10).toString(), fontSize, -7798904, 2, 15 + 3 * lineHeight);
                drawText(hintText, 11, -7798904, j + 5, 15 + 3 * lineHeight);
            } else
            {
                String s3;
                // The note is cut to 25 characters so long bound values cannot run off a narrow
                // screen.
                if((s3 = new String((new StringBuffer()).append("discontinuity (").append(domainMin).append(",").append(domainMax).append(")").toString())).length() > 25)
                {
                    s3 = s3.substring(0, 25);
                }
                drawText(s3, 11, -7798904, 2, 15 + 3 * lineHeight);
            }
        }
        if(mode == 3)
        {
            // Marker label size: 8, 10 or 16 for tiers 1, 0 and -3.
            int k = 10 - 2 * sizeTier;
            // The vector holds Double x positions; each marker's y is obtained by evaluating the
            // function again at that x.
            Vector vector = findExtrema(currentFunction);
            if(!vector.isEmpty())
            {
                String s5 = "";
                for(int k1 = 0; k1 < vector.size(); k1++)
                {
                    if(!MathGraph.m_bUseEnhancedGraphics)
                    {
                        g.setColor(0xff00ff);
                        // Screen x is x * xScale - minPixelX, which equals originX + x * xScale.
                        // The -2 offsets centre a 4 by 4 marker, the same size as 1024 in the path
                        // form.
                        g.drawRoundRect((int)(((Double)vector.elementAt(k1)).doubleValue() * xScale) - minPixelX - 2, (int)((double)originY - evaluateFunction(currentFunction, ((Double)vector.elementAt(k1)).doubleValue()) * yScale) - 2, 4, 4, 4, 4);
                        g.fillRoundRect((int)(((Double)vector.elementAt(k1)).doubleValue() * xScale) - minPixelX - 2, (int)((double)originY - evaluateFunction(currentFunction, ((Double)vector.elementAt(k1)).doubleValue()) * yScale) - 2, 4, 4, 4, 4);
                    } else
                    {
                        highlightColor.argb = 0xaaff00ff;
                        graphLayer.setFill(highlightColor);
                        graphLayer.addPath(PathBuilder.createRoundRect(((int)(((Double)vector.elementAt(k1)).doubleValue() * xScale) - minPixelX - 2) << 8, ((int)((double)originY - evaluateFunction(currentFunction, ((Double)vector.elementAt(k1)).doubleValue()) * yScale) - 2) << 8, 1024, 1024));
                        graphLayer.setStroke(RgbColor.DEFAULT);
                        graphLayer.draw(renderTarget);
                        graphLayer.setFill(skyBlue);
                    }
                    String s6 = (new StringBuffer()).append("(").append(roundTo(((Double)vector.elementAt(k1)).doubleValue(), 3D)).append(",").append(roundTo(evaluateFunction(currentFunction, ((Double)vector.elementAt(k1)).doubleValue()), 3D)).append(")").toString();
                    int i1;
                    // A point label is drawn only when its y lies inside the plot. It moves 12
                    // pixels down when the text would otherwise overlap the header.
                    if((i1 = (int)((double)originY - evaluateFunction(currentFunction, ((Double)vector.elementAt(k1)).doubleValue()) * yScale)) >= headerHeight && i1 < (screenHeight - 11))
                    {
                        drawText(s6, k, -21761 - 0x444444, (int)(((Double)vector.elementAt(k1)).doubleValue() * xScale) - minPixelX, i1 - 12 < headerHeight ? i1 + 12 : i1);
                    }
                    // Builds the summary line. For types 1, 9 and 10 the sign of a decides between
                    // max and min; the template 2x²+3x-5 has a > 0 and reads min(-0.75,-6.125).
                    // Types 3, 4, 14 and 15 test each point with isMaximum and accumulate the
                    // entries. The reciprocal types report the discontinuity, and other types
                    // clear the line.
                    switch(currentFunction.type)
                    {
                    case 1:
                    case 9:
                    case 10:
                        if(currentFunction.a < 0.0D)
                        {
                            s5 = (new StringBuffer()).append("max").append(s6).toString();
                        } else
                        {
                            s5 = (new StringBuffer()).append("min").append(s6).toString();
                        }
                        break;

                    case 3:
                    case 4:
                        if(isMaximum(currentFunction, ((Double)vector.elementAt(k1)).doubleValue()))
                        {
                            s5 = (new StringBuffer()).append(s5).append("max").append(s6).append(" ").toString();
                        } else
                        {
                            s5 = (new StringBuffer()).append(s5).append("min").append(s6).append(" ").toString();
                        }
                        break;

                    case 5:
                    case 11:
                        s5 = "discontinuity in x=0";
                        break;

                    case 14:
                        if(isMaximum(currentFunction, ((Double)vector.elementAt(k1)).doubleValue()))
                        {
                            s5 = (new StringBuffer()).append(s5).append("max").append(s6).append(" ").toString();
                        } else
                        {
                            s5 = (new StringBuffer()).append(s5).append("min").append(s6).append("....").toString();
                        }
                        break;

                    case 15:
                        if(isMaximum(currentFunction, ((Double)vector.elementAt(k1)).doubleValue()))
                        {
                            s5 = (new StringBuffer()).append(s5).append("max").append(s6).append(" ").toString();
                        } else
                        {
                            s5 = (new StringBuffer()).append(s5).append("min").append(s6).append("....").toString();
                        }
                        break;

                    default:
                        s5 = "";
                        break;
                    }
                }

                drawText(s5, k, -21761, 2, 15 + 2 * lineHeight);
            } else
            {
                // An empty vector means: type 13 with a negative base reports endless points, the
                // reciprocal types report the break at 0, and every other type reports none.
                String s7;
                if(currentFunction.type == 13 && currentFunction.a < 0.0D)
                {
                    s7 = "there are infinit number of points";
                } else
                if(currentFunction.type == 5 || currentFunction.type == 11)
                {
                    s7 = "discontinuity in x=0";
                } else
                {
                    s7 = "no min/max/inflection points";
                }
                drawText(s7, k, -21761, 2, 15 + 2 * lineHeight);
            }
            // Inflection marker and label use a separate colour, and the summary goes to the third
            // overlay line.
            Double double1 = null;
            int l1 = 0xaa000000;
            if((double1 = findInflection(currentFunction)) != null)
            {
                if(!MathGraph.m_bUseEnhancedGraphics)
                {
                    g.setColor(0x555555);
                    g.drawRoundRect((int)(double1.doubleValue() * xScale - (double)minPixelX - 2D), (int)((double)originY - evaluateFunction(currentFunction, double1.doubleValue()) * yScale) - 2, 4, 4, 4, 4);
                    g.fillRoundRect((int)(double1.doubleValue() * xScale - (double)minPixelX - 2D), (int)((double)originY - evaluateFunction(currentFunction, double1.doubleValue()) * yScale) - 2, 4, 4, 4, 4);
                } else
                {
                    highlightColor.argb = 0xdd555555;
                    graphLayer.setFill(highlightColor);
                    graphLayer.addPath(PathBuilder.createRoundRect((int)(double1.doubleValue() * xScale - (double)minPixelX - 2D) << 8, ((int)((double)originY - evaluateFunction(currentFunction, double1.doubleValue()) * yScale) - 2) << 8, 1024, 1024));
                    graphLayer.setStroke(RgbColor.DEFAULT);
                    graphLayer.draw(renderTarget);
                    graphLayer.setFill(skyBlue);
                }
                String s8 = (new StringBuffer()).append("(").append(roundTo(double1.doubleValue(), 3D)).append(",").append(roundTo(evaluateFunction(currentFunction, double1.doubleValue()), 3D)).append(")").toString();
                int j1;
                if((j1 = (int)((double)originY - evaluateFunction(currentFunction, double1.doubleValue()) * yScale)) >= headerHeight && j1 < (screenHeight - 11))
                {
                    drawText(s8, k, l1, (int)(double1.doubleValue() * xScale) - minPixelX, j1 - 12 < headerHeight ? j1 + 12 : j1);
                }
                drawText((new StringBuffer()).append("inflection").append(s8).toString(), k, l1, 2, 15 + 3 * lineHeight);
            } else
            {
                drawText("no inflection points", k, l1, 2, 15 + 3 * lineHeight);
            }
        }
        g.setClip(0, 0, viewWidth, screenHeight);
        if(mode == 2)
        {
            drawIntegralText();
        }
        if(mode == 1)
        {
            drawDerivativeText();
        }
        // Builds the displayed formula piece by piece: drawCoefficient appends each coefficient
        // with its sign and a per-type suffix closes the term. Template type 4 with four
        // coefficients 1, 1, -3, 2 gives the pieces 1, (x, -1, )(x, +3, )(x, -2 and ), which read
        // f(x)=1(x-1)(x+3)(x-2).
        formulaText = "f(x)=";
        drawCoefficient(currentFunction.a, 2);
        switch(currentFunction.type)
        {
        case 1:
            formulaText = (new StringBuffer()).append(formulaText).append("x\262").toString();
            break;

        case 2:
            formulaText = (new StringBuffer()).append(formulaText).append("x").toString();
            break;

        case 3:
            formulaText = (new StringBuffer()).append(formulaText).append("x\263").toString();
            break;

        case 4:
        case 7:
        case 8:
        case 9:
        case 10:
            formulaText = (new StringBuffer()).append(formulaText).append("(x").toString();
            break;

        case 5:
            formulaText = (new StringBuffer()).append(formulaText).append("/x").toString();
            break;

        case 6:
            formulaText = (new StringBuffer()).append(formulaText).append("").toString();
            break;

        case 11:
            formulaText = (new StringBuffer()).append(formulaText).append("/x\262").toString();
            break;

        case 13:
            formulaText = (new StringBuffer()).append(formulaText).append("#").toString();
            break;

        case 14:
            formulaText = (new StringBuffer()).append(formulaText).append("sin(").toString();
            break;

        case 15:
            formulaText = (new StringBuffer()).append(formulaText).append("cos(").toString();
            break;

        default:
            break;
        }
        // Later coefficients are added only up to coefficientCount, so a family with fewer
        // coefficients never shows an unused one.
        if(currentFunction.coefficientCount > 1)
        {
            drawCoefficient(currentFunction.b, 3);
            switch(currentFunction.type)
            {
            case 1:
                formulaText = (new StringBuffer()).append(formulaText).append("x").toString();
                break;

            case 2:
            case 6:
            case 11:
            case 13:
                formulaText = (new StringBuffer()).append(formulaText).append("").toString();
                break;

            case 3:
                formulaText = (new StringBuffer()).append(formulaText).append("x\262").toString();
                break;

            case 4:
            case 9:
                formulaText = (new StringBuffer()).append(formulaText).append(")(x").toString();
                break;

            case 5:
                formulaText = (new StringBuffer()).append(formulaText).append("/x").toString();
                break;

            case 7:
            case 8:
                formulaText = (new StringBuffer()).append(formulaText).append(")").toString();
                break;

            case 10:
                formulaText = (new StringBuffer()).append(formulaText).append(")\262").toString();
                break;

            case 14:
            case 15:
                formulaText = (new StringBuffer()).append(formulaText).append("x)").toString();
                break;

            default:
                break;
            }
        }
        if(currentFunction.coefficientCount > 2)
        {
            drawCoefficient(currentFunction.c, 4);
            switch(currentFunction.type)
            {
            case 1:
                formulaText = (new StringBuffer()).append(formulaText).append("").toString();
                break;

            case 2:
            case 6:
            case 7:
            case 8:
            case 10:
            case 11:
            case 13:
                formulaText = (new StringBuffer()).append(formulaText).append("").toString();
                break;

            case 3:
                formulaText = (new StringBuffer()).append(formulaText).append("x").toString();
                break;

            case 4:
                formulaText = (new StringBuffer()).append(formulaText).append(")(x").toString();
                break;

            case 5:
                formulaText = (new StringBuffer()).append(formulaText).append("/x").toString();
                break;

            case 9:
                formulaText = (new StringBuffer()).append(formulaText).append(")").toString();
                break;

            default:
                break;
            }
        }
        if(currentFunction.coefficientCount > 3)
        {
            drawCoefficient(currentFunction.d, 5);
            if(currentFunction.type == 3)
            {
                formulaText = (new StringBuffer()).append(formulaText).append("").toString();
            } else
            if(currentFunction.type == 4)
            {
                formulaText = (new StringBuffer()).append(formulaText).append(")").toString();
            }
        }
        if(currentFunction.coefficientCount > 4)
        {
            drawCoefficient(currentFunction.e, 6);
            if(currentFunction.type == 4)
            {
                formulaText = (new StringBuffer()).append(formulaText).append(")").toString();
            }
        }
        // Drawn after every drawCoefficient call, because those calls may already have drawn
        // highlight rectangles behind the text.
        drawText(formulaText, fontSize, -1, 2, 15 + 1 * lineHeight);
        if(mode == 4)
        {
            // Evaluated at traceX rounded to 4 places. The text shows f(x) rounded to 4 places, or
            // the undefined message when the evaluator returns the marker.
            double d13 = evaluateFunction(currentFunction, roundTo(traceX, 4D));
            int i2 = 15 + 2 * lineHeight;
            int j2 = -7798904;
            int i3 = 10 - 2 * sizeTier;
            if(!MathGraph.m_bUseEnhancedGraphics)
            {
                g.setColor(0);
                g.setClip(0, headerHeight, screenWidth, plotHeight);
                g.fillRoundRect((int)(traceX * xScale - (double)minPixelX) - 1, (int)((double)originY - d13 * yScale) - 1, 4, 4, 4, 4);
            } else
            {
                highlightColor.argb = 0xdd000000;
                graphLayer.setFill(highlightColor);
                graphLayer.addPath(PathBuilder.createRoundRect(((int)(traceX * xScale - (double)minPixelX) - 2) << 8, ((int)((double)originY - d13 * yScale) - 2) << 8, 1024, 1024));
                graphLayer.setStroke(RgbColor.DEFAULT);
                graphLayer.draw(renderTarget);
                graphLayer.setFill(skyBlue);
            }
            g.setClip(0, 0, screenWidth, screenHeight);
            int j3 = drawText("f(", i3, j2, 2, i2);
            int k3 = j3 + drawText((new StringBuffer()).append("").append(traceX).toString(), i3, -256, j3, i2);
            String s9;
            if(d13 == 123456789D)
            {
                s9 = ")=undefind";
            } else
            {
                s9 = (new StringBuffer()).append(")=").append(roundTo(d13, 4D)).toString();
            }
            drawText((new StringBuffer()).append(s9).append(" (use 3,9 keys)").toString(), i3, -7798904, k3 - 8, i2);
        }
        g.setClip(0, 0, screenWidth, screenHeight);
        if(menuOpen)
        {
            // Copies the quick-menu strip into the last rows of offscreen's pixels, over the plain
            // strip restored from pixelBuffer. Segment menuIndex is then highlighted, in a
            // different colour while axes are being moved or zoomed.
            quickMenuBuffer.getRGB(offscreen.pixels, offscreen.pixels.length - quickMenuBuffer.getWidth() * quickMenuBuffer.getHeight(), quickMenuBuffer.getWidth(), 0, 0, quickMenuBuffer.getWidth(), quickMenuBuffer.getHeight());
            selectionLayer.addPath(PathBuilder.createRect(screenWidth / 2 - menuHalfWidth + xOffsets[menuIndex] << 8, screenHeight - 11 << 8, screenWidth / 2 - menuHalfWidth + xOffsets[menuIndex + 1] << 8, screenHeight << 8));
            if(moveAxesMode || zoomMode)
            {
                selectionLayer.setStroke(shadeColor);
            } else
            {
                selectionLayer.setStroke(buttonColor);
            }
            selectionLayer.draw(renderTarget);
            if(moveAxesMode)
            {
                drawAxisLabels(g);
            } else
            {
                drawText(graphMenuItems[menuIndex], fontSize, -16748871, 2, screenHeight - 11 - 2);
            }
        } else
        {
            drawText("menu", 12, -872415232, 7, screenHeight - 1);
            drawText("quickMenu", 12, -872415232, screenWidth - 67, screenHeight - 1);
        }
        // Every layer has drawn into renderTarget's pixel array. That array becomes an image with
        // alpha on each frame and is drawn over the whole canvas.
        g.drawImage(Image.createRGBImage(renderTarget.getPixels(), renderTarget.width, renderTarget.height, true), 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Runs each time the canvas is shown. It allocates buffers on the first show and builds the
     * nine lists once. The addItem order fixes the indexes handleKey uses: 0 templates, 1
     * information, 2 main, 3 SMS, 4 inbox messages, 5 message options, 6 archive, 7 archive load
     * list, 8 archive delete list.
     */
    protected final void showNotify()
    {
        setFullScreenMode(true);
        if(pixelBuffer == null || offscreen == null)
        {
            sizeChanged(getWidth(), getHeight());
        }
        if(menuScreen == null)
        {
            menuScreen = new ListCanvas(display, this);
            menuScreen.resize(screenWidth, screenHeight, false);
            menuScreen.setPixels(pixelBuffer, renderTarget.pathCache.getBuffer());
            // Text origin and row spacing shared by every list, aligned under a one-line header.
            MenuItem.textX = 13;
            MenuItem.textY = 17 + lineHeight + 1 + itemHeight;
            MenuItem.rowHeight = lineHeight + 1;
            MenuItem menumodel;
            (menumodel = new MenuItem(templateItems)).title = "Select a function template:";
            menuScreen.addItem(menumodel);
            MenuItem menumodel1;
            (menumodel1 = new MenuItem(infoMenuItems)).title = "Select information";
            menuScreen.addItem(menumodel1);
            MenuItem menumodel2;
            (menumodel2 = new MenuItem(mainMenuItems)).title = "Select an option";
            menuScreen.addItem(menumodel2);
            MenuItem menumodel3;
            (menumodel3 = new MenuItem(shareMenuItems)).title = "Select an option";
            menuScreen.addItem(menumodel3);
            // Lists 4, 7 and 8 start without labels; refreshInboxMenu and refreshArchiveMenu fill
            // them.
            MenuItem menumodel4;
            (menumodel4 = new MenuItem(null)).title = "Select a message";
            menumodel4.leftSoftKey = "(right key for info)";
            menumodel4.rightSoftKey = "    options";
            menuScreen.addItem(menumodel4);
            MenuItem menumodel5;
            (menumodel5 = new MenuItem(drawingOptionItems)).title = "Select an option";
            menuScreen.addItem(menumodel5);
            MenuItem menumodel6;
            (menumodel6 = new MenuItem(archiveMenuItems)).title = "Select an option";
            menuScreen.addItem(menumodel6);
            MenuItem menumodel7;
            (menumodel7 = new MenuItem(null)).title = "Select a drawing";
            menuScreen.addItem(menumodel7);
            MenuItem menumodel8;
            (menumodel8 = new MenuItem(null)).title = "Select a drawing";
            menuScreen.addItem(menumodel8);
        }
        // While no function exists, the template list opens with firstSelectable set to 1.
        // handleKey sets it back to 0 once a template is chosen.
        if(currentFunction == null)
        {
            menuScreen.itemAt(0).firstSelectable = 1;
            menuScreen.setSelected(0);
            menuScreen.show();
        }
        // Request 4 rebuilds the inbox list through showInboxMenu; any other value simply opens
        // that list. The request is cleared after one use.
        if(pendingAction > -1)
        {
            switch(pendingAction)
            {
            case 4:
                refreshPending = true;
                showInboxMenu();
                break;

            default:
                menuScreen.setSelected(pendingAction);
                menuScreen.show();
                break;
            }
            pendingAction = -1;
        }
        updateLayout();
        repaint();
    }

    /**
     * Maps taps on the 11-pixel bottom strip to key codes. The left 48 pixels send -10 and the
     * right 80 pixels send -7, which keyPressed then handles like hardware keys. Taps are ignored
     * while the quick menu is open.
     */
    public final void pointerPressed(int i, int j)
    {
        if(menuOpen)
        {
            return;
        }
        if(j >= screenHeight - 11 && j <= screenHeight)
        {
            if(i >= 0 && i <= 47)
            {
                keyPressed(-10);
            }
            if(i >= screenWidth - 80 && i <= screenWidth)
            {
                keyPressed(-7);
            }
        }
    }

    /**
     * Handles keys in three states: quick menu open, no function yet (ignored), and normal
     * editing. Every path that does not return early ends with a repaint.
     */
    protected final void keyPressed(int i)
    {
        int j = 0;
        try
        {
            // A key code the platform rejects leaves j at 0, so only the translateKey cases
            // further down can react to it.
            j = getGameAction(i);
        }
        catch(IllegalArgumentException illegalargumentexception) { }
        if(menuOpen)
        {
            menuKeys:
            switch(j)
            {
            // Moving axes shifts originY one unit down; originY 100 with yScale 20 becomes (5 + 1)
            // * 20 = 120. Zooming doubles both scales while xScale is at most half the screen
            // width.
            case Canvas.UP:
                if(moveAxesMode)
                {
                    originY = (int)(((double)originY / yScale + 1.0D) * yScale);
                }
                // The world point at the plot centre stays fixed. With centre 120, originX 100 and
                // xScale 20, the centre is at x = 1; after doubling, originX = (120 / 40 - 1) * 40
                // = 80, and (120 - 80) / 40 is still 1.
                if(zoomMode && xScale <= (double)(screenWidth / 2))
                {
                    int i1 = viewWidth / 2;
                    int k1 = plotHeight / 2 + headerHeight;
                    double d3 = (double)i1 / xScale - (double)originX / xScale;
                    double d5 = (double)k1 / yScale - (double)originY / yScale;
                    xScale *= 2D;
                    yScale *= 2D;
                    originX = (int)(((double)i1 / xScale - d3) * xScale);
                    originY = (int)(((double)k1 / yScale - d5) * yScale);
                }
                break;

            // Moving axes shifts the origin one unit right. Otherwise menuIndex steps left and
            // wraps from 0 to 6, except in zoom mode, where nothing changes.
            case Canvas.LEFT:
                if(moveAxesMode)
                {
                    originX = (int)(((double)originX / xScale + 1.0D) * xScale);
                } else
                if(!zoomMode && --menuIndex < 0)
                {
                    menuIndex = 6;
                }
                break;

            case Canvas.RIGHT:
                if(moveAxesMode)
                {
                    originX = (int)(((double)originX / xScale - 1.0D) * xScale);
                } else
                if(!zoomMode && ++menuIndex > 6)
                {
                    menuIndex = 0;
                }
                break;

            // Mirrors UP: the origin moves one unit up, or both scales are halved while xScale is
            // above 4, with the same centre-keeping arithmetic.
            case Canvas.DOWN:
                if(moveAxesMode)
                {
                    originY = (int)(((double)originY / yScale - 1.0D) * yScale);
                }
                if(zoomMode && xScale > 4D)
                {
                    int l1 = viewWidth / 2;
                    int j2 = plotHeight / 2 + headerHeight;
                    double d4 = (double)l1 / xScale - (double)originX / xScale;
                    double d6 = (double)j2 / yScale - (double)originY / yScale;
                    xScale /= 2D;
                    yScale /= 2D;
                    originX = (int)(((double)l1 / xScale - d4) * xScale);
                    originY = (int)(((double)j2 / yScale - d6) * yScale);
                }
                break;

            // FIRE first leaves axis moving or zooming. Otherwise entry 0 starts moving axes,
            // entry 1 starts zooming, and entries 2 to 6 choose mode menuIndex - 2, close the menu
            // and resize the header. cursorRow 0 removes the coefficient highlight while axes
            // move.
            case Canvas.FIRE:
                if(moveAxesMode)
                {
                    moveAxesMode = !moveAxesMode;
                    break;
                }
                if(zoomMode)
                {
                    zoomMode = !zoomMode;
                } else
                if(menuIndex > 1)
                {
                    mode = menuIndex - 2;
                    cursorRow = 2;
                    menuOpen = false;
                    updateLayout();
                } else
                if(menuIndex == 1)
                {
                    zoomMode = true;
                } else
                {
                    moveAxesMode = true;
                    cursorRow = 0;
                }
                break;

            // Star or -9998 opens the main list; 0 or -9999 does nothing more. Both fall through
            // to the reset below, which closes the quick menu and clears both sub-modes.
            default:
                switch(translateKey(i))
                {
                case Canvas.KEY_STAR:
                case -9998:
                    menuScreen.setSelected(2);
                    menuScreen.show();
                    break;

                case Canvas.KEY_NUM0:
                case -9999:
                    break;

                // Key 7 re-centres the axes while they are being moved. Like any other key it
                // leaves the menu open, because breaking out of the outer switch skips the reset.
                case Canvas.KEY_NUM7:
                    if(moveAxesMode)
                    {
                        centerOrigin();
                    }
                    break menuKeys;

                default:
                    break menuKeys;
                }
                // Reached only from the star and zero cases above.
                menuOpen = false;
                moveAxesMode = false;
                zoomMode = false;
                cursorRow = 2;
                break;
            }
        } else
        if(currentFunction == null)
        {
            return;
        } else
        {
            switch(j)
            {
            case Canvas.FIRE:
                // the editing form works on the signs as shown in the formula
                if(currentFunction.type == 4 || currentFunction.type == 7 || currentFunction.type == 9)
                {
                    currentFunction.b = -currentFunction.b;
                    currentFunction.c = -currentFunction.c;
                    currentFunction.d = -currentFunction.d;
                }
                if(currentFunction.type == 10 || currentFunction.type == 8)
                {
                    currentFunction.b = -currentFunction.b;
                }
                // The form receives the coefficients in display form and the sign flips are undone
                // right after, so currentFunction keeps its stored form. setCoefficients applies
                // the same flips to the values the form sends back.
                display.setCurrent(MathGraph.instance.get_formCoefs(currentFunction.coefficientCount, currentFunction.a, currentFunction.b, currentFunction.c, currentFunction.d, stepSize));
                if(currentFunction.type == 4 || currentFunction.type == 7 || currentFunction.type == 9)
                {
                    currentFunction.b = -currentFunction.b;
                    currentFunction.c = -currentFunction.c;
                    currentFunction.d = -currentFunction.d;
                }
                if(currentFunction.type == 10 || currentFunction.type == 8)
                {
                    currentFunction.b = -currentFunction.b;
                }
                break;

            // Cycles cursorRow from 2 up to coefficientCount + 1, or up to coefficientCount + 2 in
            // integral mode, where the last row is C. With three coefficients in mode 2, RIGHT
            // goes from 4 to 5 (C) and from 5 wraps to 2.
            case Canvas.RIGHT:
                cursorRow++;
                if(cursorRow > currentFunction.coefficientCount + 1)
                {
                    if(mode == 2)
                    {
                        if(cursorRow > currentFunction.coefficientCount + 2)
                        {
                            cursorRow = 2;
                        } else
                        {
                            cursorRow = currentFunction.coefficientCount + 2;
                        }
                    } else
                    {
                        cursorRow = 2;
                    }
                }
                break;

            // Reverse cycle: going below 2 wraps to the last row, which is C in integral mode.
            case Canvas.LEFT:
                cursorRow--;
                if(cursorRow < 2)
                {
                    if(mode == 2)
                    {
                        cursorRow = currentFunction.coefficientCount + 2;
                    } else
                    {
                        cursorRow = currentFunction.coefficientCount + 1;
                    }
                }
                break;

            // Lowers the displayed value of the selected coefficient by stepSize, rounded to
            // roundDigits.
            case Canvas.DOWN:
                if(cursorRow == 2)
                {
                    // For the type 13 base, values from 0 to 1 step by 0.1 when stepSize is 1 or
                    // more, so fractional bases can be reached. With step 1, a = 1 goes to 0.9 and
                    // then 0.8, while a = 3 goes to 2.
                    if(currentFunction.type == 13)
                    {
                        if(currentFunction.a > 1.0D || currentFunction.a < 0.0D)
                        {
                            currentFunction.a = roundTo(currentFunction.a - stepSize, roundDigits);
                        } else
                        if(stepSize >= 1.0D)
                        {
                            currentFunction.a = roundTo(currentFunction.a - 0.1D, roundDigits);
                        } else
                        {
                            currentFunction.a = roundTo(currentFunction.a - stepSize, roundDigits);
                        }
                    } else
                    {
                        currentFunction.a = roundTo(currentFunction.a - stepSize, roundDigits);
                    }
                } else
                if(cursorRow == currentFunction.coefficientCount + 2 && mode == 2)
                {
                    // C moves in whole units, independent of stepSize.
                    offsetConstant--;
                } else
                if(cursorRow == 3)
                {
                    // Where the formula shows a coefficient negated (b for types 4, 7, 8, 9 and
                    // 10, c for 4 and 9, d and e for 4), the stored value is raised instead, so
                    // the number on screen still goes down.
                    if(currentFunction.type == 4 || currentFunction.type == 7 || currentFunction.type == 8 || currentFunction.type == 9 || currentFunction.type == 10)
                    {
                        currentFunction.b = roundTo(currentFunction.b + stepSize, roundDigits);
                    } else
                    {
                        currentFunction.b = roundTo(currentFunction.b - stepSize, roundDigits);
                    }
                } else
                if(cursorRow == 4)
                {
                    if(currentFunction.type == 4 || currentFunction.type == 9)
                    {
                        currentFunction.c = roundTo(currentFunction.c + stepSize, roundDigits);
                    } else
                    {
                        currentFunction.c = roundTo(currentFunction.c - stepSize, roundDigits);
                    }
                } else
                if(cursorRow == 5)
                {
                    if(currentFunction.type == 4)
                    {
                        currentFunction.d = roundTo(currentFunction.d + stepSize, roundDigits);
                    } else
                    {
                        currentFunction.d = roundTo(currentFunction.d - stepSize, roundDigits);
                    }
                } else
                if(cursorRow == 6)
                {
                    if(currentFunction.type == 4)
                    {
                        currentFunction.e = roundTo(currentFunction.e + stepSize, roundDigits);
                    } else
                    {
                        currentFunction.e = roundTo(currentFunction.e - stepSize, roundDigits);
                    }
                }
                break;

            // Mirror of DOWN with the same negated-display exceptions.
            case Canvas.UP:
                if(cursorRow == 2)
                {
                    // A base below 1 rises by 0.1 when stepSize is 1 or more; 0.9 goes to 1.0 and
                    // then 1.0 goes to 2.0 by the normal step.
                    if(currentFunction.type == 13)
                    {
                        if(currentFunction.a < 1.0D)
                        {
                            if(stepSize >= 1.0D)
                            {
                                currentFunction.a = roundTo(currentFunction.a + 0.1D, roundDigits);
                            } else
                            {
                                currentFunction.a = roundTo(currentFunction.a + stepSize, roundDigits);
                            }
                        } else
                        {
                            currentFunction.a = roundTo(currentFunction.a + stepSize, roundDigits);
                        }
                    } else
                    {
                        currentFunction.a = roundTo(currentFunction.a + stepSize, roundDigits);
                    }
                } else
                if(cursorRow == currentFunction.coefficientCount + 2 && mode == 2)
                {
                    offsetConstant++;
                } else
                if(cursorRow == 3)
                {
                    if(currentFunction.type == 4 || currentFunction.type == 7 || currentFunction.type == 8 || currentFunction.type == 9 || currentFunction.type == 10)
                    {
                        currentFunction.b = roundTo(currentFunction.b - stepSize, roundDigits);
                    } else
                    {
                        currentFunction.b = roundTo(currentFunction.b + stepSize, roundDigits);
                    }
                } else
                if(cursorRow == 4)
                {
                    if(currentFunction.type == 4 || currentFunction.type == 9)
                    {
                        currentFunction.c = roundTo(currentFunction.c - stepSize, roundDigits);
                    } else
                    {
                        currentFunction.c = roundTo(currentFunction.c + stepSize, roundDigits);
                    }
                } else
                if(cursorRow == 5)
                {
                    if(currentFunction.type == 4)
                    {
                        currentFunction.d = roundTo(currentFunction.d - stepSize, roundDigits);
                    } else
                    {
                        currentFunction.d = roundTo(currentFunction.d + stepSize, roundDigits);
                    }
                } else
                if(cursorRow == 6)
                {
                    if(currentFunction.type == 4)
                    {
                        currentFunction.e = roundTo(currentFunction.e - stepSize, roundDigits);
                    } else
                    {
                        currentFunction.e = roundTo(currentFunction.e + stepSize, roundDigits);
                    }
                }
                break;

            // Key 0 or -9999 toggles the quick menu, star or -9998 opens the main list, and pound
            // opens the template list.
            default:
                switch(translateKey(i))
                {
                case -9999:
                case Canvas.KEY_NUM0:
                    menuOpen = !menuOpen;
                    break;

                case Canvas.KEY_STAR:
                case -9998:
                    menuScreen.setSelected(2);
                    menuScreen.show();
                    break;

                case Canvas.KEY_POUND:
                    menuScreen.setSelected(0);
                    menuScreen.show();
                    break;

                // In trace mode key 9 moves traceX left. In integral mode it lowers domainMax, but
                // only while the result stays at or above domainMin.
                case Canvas.KEY_NUM9:
                    if(mode == 4)
                    {
                        traceX = roundTo(traceX - stepSize, 3D);
                    } else
                    if(mode == 2 && domainMax - stepSize >= domainMin)
                    {
                        domainMax = roundTo(domainMax - stepSize, 3D);
                    }
                    break;

                // Key 7 lowers domainMin without a limit, since moving it down cannot cross
                // domainMax.
                case Canvas.KEY_NUM7:
                    if(mode == 2)
                    {
                        domainMin = roundTo(domainMin - stepSize, 3D);
                    }
                    break;

                // Key 3 moves traceX right, or raises domainMax without a limit.
                case Canvas.KEY_NUM3:
                    if(mode == 4)
                    {
                        traceX = roundTo(traceX + stepSize, 3D);
                    } else
                    if(mode == 2)
                    {
                        domainMax = roundTo(domainMax + stepSize, 3D);
                    }
                    break;

                // In integral mode key 1 raises domainMin while it stays at most domainMax. In any
                // other mode it replaces the function with random coefficients of the same type.
                case Canvas.KEY_NUM1:
                    if(mode == 2)
                    {
                        if(domainMin + stepSize <= domainMax)
                        {
                            domainMin = roundTo(domainMin + stepSize, 3D);
                        }
                    } else
                    {
                        currentFunction = randomFunction(currentFunction.type);
                    }
                    break;
                }
                break;
            }
        }
        repaint();
    }

    /**
     * Does nothing before construction ends. It rebuilds only when no buffer exists, the width
     * changes or the height grows, so a smaller height alone keeps the current layout. New buffers
     * are allocated only when the pixel count differs from the current one.
     */
    public final void setSize(int i, int j, boolean flag)
    {
        if(!initialized)
        {
            return;
        }
        // screenWidth and screenHeight are updated here, so the pixel-count test below compares
        // against the new size.
        if(pixelBuffer == null || i != screenWidth || j > screenHeight)
        {
            screenWidth = i;
            screenHeight = j;
            if(pixelBuffer == null || screenWidth * screenHeight != pixelBuffer.length)
            {
                // Old buffers are dropped and collected before the new ones are allocated. On
                // OutOfMemoryError the loop runs the collector, waits 500 ms and tries again.
                boolean flag1 = false;
                pixelBuffer = null;
                offscreen = null;
                System.gc();
                do
                {
                    flag1 = false;
                    try
                    {
                        pixelBuffer = new int[screenWidth * screenHeight];
                        offscreen = new Bitmap(screenWidth, screenHeight);
                    }
                    catch(OutOfMemoryError outofmemoryerror)
                    {
                        try
                        {
                            System.gc();
                            Thread.sleep(500L);
                            flag1 = true;
                        }
                        catch(Exception exception)
                        {
                            System.err.println((new StringBuffer()).append("Thread error: ").append(exception).toString());
                        }
                    }
                } while(flag1);
                // The new bitmap becomes the render target's backing store, and the menu screen is
                // pointed at the new buffers because it draws into the same memory.
                renderTarget.width = offscreen.width;
                renderTarget.height = offscreen.height;
                renderTarget.pathCache.attach(offscreen);
                if(menuScreen != null)
                {
                    menuScreen.setPixels(pixelBuffer, renderTarget.pathCache.getBuffer());
                }
            }
            // Width and height are assigned even when the buffers are reused, so both follow the
            // new size.
            renderTarget.width = offscreen.width = screenWidth;
            renderTarget.height = offscreen.height = screenHeight;
            // Layer shape rectangles in 1/256-pixel units. The graph and selection layers span the
            // screen plus one pixel on the top and left. The integral layer spans from below a
            // three-line header to 3 pixels above the bottom strip.
            graphLayer.shape = PathBuilder.createRect(-256, -256, screenWidth << 8, screenHeight << 8);
            graphLayer.shapeBounds = graphLayer.shape.getBounds();
            selectionLayer.shape = PathBuilder.createRect(-256, -256, screenWidth << 8, screenHeight << 8);
            selectionLayer.shapeBounds = selectionLayer.shape.getBounds();
            integralLayer.shape = PathBuilder.createRect(0, 17 + 3 * lineHeight + 5 << 8, screenWidth << 8, screenHeight - 11 - 3 << 8);
            integralLayer.shapeBounds = integralLayer.shape.getBounds();
            backdropLayer.shape = PathBuilder.createRect(-256, -256, screenWidth << 8, screenHeight << 8);
            backdropLayer.shapeBounds = selectionLayer.shape.getBounds();
            // Pixels per unit from the shorter side, using integer division. 240 / (240 / 8) = 240
            // / 30 = 8, and 130 / 16 = 8 as well, so common screens get about 8.
            int k = Math.min(screenWidth, screenHeight);
            xScale = k / (k / 8);
            yScale = k / (k / 8);
            // Layout must come first, because centerOrigin reads viewWidth, plotHeight and
            // headerHeight.
            updateLayout();
            centerOrigin();
            // Draws the header (band, picture, text bar and divider) into a temporary image and
            // copies its pixels to the start of pixelBuffer. It then fills an 11-pixel strip and
            // copies it to the end of pixelBuffer.
            if(backgroundImage != null)
            {
                Image image2 = Image.createImage(screenWidth, 17 + lineHeight + 2);
                Graphics graphics2 = image2.getGraphics();
                graphics2.setClip(0, 0, screenWidth, screenHeight);
                graphics2.setColor(0x8bbce6);
                graphics2.fillRect(0, 0, screenWidth, 16);
                graphics2.setColor(0xafd0ed);
                graphics2.drawLine(0, 16, screenWidth, 16);
                graphics2.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                graphics2.setColor(0x6eb9);
                graphics2.fillRect(0, 17, screenWidth, lineHeight + 2);
                graphics2.setColor(0);
                graphics2.fillRect(0, 17 + (lineHeight + 2), screenWidth, 1);
                image2.getRGB(pixelBuffer, 0, image2.getWidth(), 0, 0, image2.getWidth(), image2.getHeight());
                Image image3 = Image.createImage(screenWidth, 11);
                Graphics graphics3 = image3.getGraphics();
                graphics3.setColor(0xededed);
                graphics3.fillRect(0, 0, screenWidth, 11);
                image3.getRGB(pixelBuffer, pixelBuffer.length - image3.getWidth() * image3.getHeight(), image3.getWidth(), 0, 0, image3.getWidth(), image3.getHeight());
                // The strip image is kept as quickMenuBuffer and only then painted with the
                // quick-menu picture. pixelBuffer therefore holds the plain strip and
                // quickMenuBuffer the menu version.
                if(quickMenuImage != null)
                {
                    quickMenuBuffer = image3;
                    graphics3.setColor(0xff6aaaff);
                    graphics3.fillRect(0, 0, screenWidth, 11);
                    graphics3.drawImage(quickMenuImage, screenWidth / 2, 0, Graphics.HCENTER | Graphics.TOP);
                }
            }
            // layerManager becomes the target this pass renders. clipBounds is reset once the area
            // to redraw has been taken from it, and an area left empty after clamping is not
            // drawn.
            renderTarget.target = layerManager;
            RenderItem renderitem = renderTarget;
            Bounds bounds = renderitem.clipBounds;
            renderitem.clipBounds.minY = 0;
            bounds.minX = 0;
            renderitem.clipBounds.maxX = renderitem.width;
            renderitem.clipBounds.maxY = renderitem.height;
            // redraw the whole area, grown by 2 pixels and clamped to the surface
            if(!renderitem.clipBounds.isEmpty() && renderitem.isValid())
            {
                renderitem.bounds = new Bounds(renderitem.clipBounds);
                renderitem.bounds.minX -= 2;
                renderitem.bounds.maxX += 2;
                renderitem.bounds.minY -= 2;
                renderitem.bounds.maxY += 2;
                renderitem.bounds.minX = MathUtil.max(renderitem.bounds.minX, 0);
                renderitem.bounds.maxX = MathUtil.min(renderitem.bounds.maxX, renderitem.width);
                renderitem.bounds.minY = MathUtil.max(renderitem.bounds.minY, 0);
                renderitem.bounds.maxY = MathUtil.min(renderitem.bounds.maxY, renderitem.height);
                if(renderitem.bounds.minX >= renderitem.bounds.maxX || renderitem.bounds.minY >= renderitem.bounds.maxY)
                {
                    renderitem.bounds.reset();
                }
                renderitem.clipBounds.reset();
                if(!renderitem.bounds.isEmpty())
                {
                    renderitem.pathCache.attach(renderitem.bounds);
                    if(renderitem.target != null)
                    {
                        renderitem.target.draw(renderitem);
                    }
                }
            }
            // The menu screen follows the new size only when asked; sizeChanged asks once the menu
            // screen exists.
            if(flag && menuScreen != null)
            {
                menuScreen.resize(screenWidth, screenHeight, false);
            }
        }
    }

    /**
     * Platform size callback. It forwards to setSize and resizes the menu screen only if that
     * screen has already been built.
     */
    protected final void sizeChanged(int i, int j)
    {
        setSize(i, j, menuScreen != null);
    }

    /**
     * Shown while axes are being moved. It draws the world x at the left and right screen edges
     * and the world y at the screen bottom and at the top of the plot, each truncated toward zero.
     */
    private void drawAxisLabels(Graphics g)
    {
        int i = g.getColor();
        g.setColor(0xff0000);
        g.setClip(0, 0, screenWidth, screenHeight);
        drawText((new StringBuffer()).append("").append((int)((double)minPixelX / xScale)).toString(), 10, -65536, 8, screenHeight - 2 * lineHeight);
        drawText((new StringBuffer()).append("").append((int)((double)maxPixelX / xScale)).toString(), 10, -65536, 40, screenHeight - 2 * lineHeight);
        // plotHeight, headerHeight and the 11-pixel strip add up to screenHeight, so this is the
        // world y at the bottom screen row.
        drawText((new StringBuffer()).append("").append((int)((double)(originY - plotHeight - headerHeight - 11) / yScale)).toString(), 10, -65536, 25, screenHeight - 1 * lineHeight);
        drawText((new StringBuffer()).append("").append((int)((double)(originY - headerHeight) / yScale)).toString(), 10, -65536, 25, screenHeight - 3 * lineHeight);
        g.setColor(i);
    }

    /**
     * Evaluates the function at x = d by type, using a to d (e is not read). The reciprocal types
     * return 123456789 at x = 0. Type 13 returns it when power gives NaN, which happens for a
     * negative base with a fractional exponent; a zero base gives 0. Unknown types give 0.
     */
    private static double evaluateFunction(Stats stats1, double d)
    {
        double d1 = stats1.a;
        double d2 = stats1.b;
        double d3 = stats1.c;
        double d4 = stats1.d;
        switch(stats1.type)
        {
        case 1:
            return d1 * d * d + d2 * d + d3;

        case 2:
            return d1 * d + d2;

        case 5:
            if(d != 0.0D)
            {
                return d1 / d;
            }
            else
            {
                return 123456789D;
            }

        case 3:
            return d1 * d * d * d + d2 * d * d + d3 * d + d4;

        case 9:
            return d1 * (d - d2) * (d - d3);

        case 10:
            return d1 * (d - d2) * (d - d2) + d3;

        case 4:
            return d1 * (d - d2) * (d - d3) * (d - d4);

        case 7:
            return d1 * (d - d2);

        case 8:
            return d1 * (d - d2) + d3;

        case 6:
            return d1;

        case 11:
            if(d != 0.0D)
            {
                return d1 / (d * d);
            }
            else
            {
                return 123456789D;
            }

        // Type 13 is a^x computed by power instead of Math.pow.
        case 13:
            if(d1 == 0.0D)
            {
                return 0.0D;
            }
            double eval;
            if(Double.isNaN(eval = power(d1, d)))
            {
                return 123456789D;
            } else
            {
                return eval;
            }

        case 14:
            return d1 * Math.sin(d2 * d);

        case 15:
            return d1 * Math.cos(d2 * d);

        default:
            return 0.0D;
        }
    }

    /**
     * Exact derivative per type. Values at x = 0 for the reciprocal types come back as the marker
     * or its negation; callers compare absolute values, so both count as undefined.
     */
    private static double evaluateDerivative(Stats stats1, double d)
    {
        double d1 = stats1.a;
        double d2 = stats1.b;
        double d3 = stats1.c;
        double d4 = stats1.d;
        switch(stats1.type)
        {
        case 1:
            return d1 * 2D * d + d2;

        case 2:
            return d1;

        case 5:
            if(d != 0.0D)
            {
                return -d1 / (d * d);
            }
            else
            {
                return 123456789D;
            }

        case 3:
            return d1 * 3D * d * d + d2 * 2D * d + d3;

        case 7:
        case 8:
            return d1;

        case 9:
            return d1 * (2D * d - d2 - d3);

        case 10:
            return d1 * 2D * (d - d2);

        // Expanded derivative of a(x-b)(x-c)(x-d): a(3x^2 - 2(b+c+d)x + (bc+bd+cd)).
        case 4:
            return d1 * (d * 3D * d + -2D * (d2 + d3 + d4) * d + (d2 * d3 + d2 * d4 + d3 * d4));

        case 6:
            return 0.0D;

        case 11:
            if(d != 0.0D)
            {
                return (d1 * -2D) / (d * d * d);
            }
            else
            {
                return -123456789D;
            }

        // Type 13 multiplies a^x by ln a and is undefined when either one is NaN, as for a
        // negative base.
        case 13:
            if(d1 == 0.0D)
            {
                return 0.0D;
            }
            double d5;
            if(Double.isNaN(d5 = power(d1, d)))
            {
                return 123456789D;
            }
            double d6;
            if(Double.isNaN(d6 = naturalLog(d1)))
            {
                return 123456789D;
            } else
            {
                return d5 * d6;
            }

        case 14:
            return d1 * d2 * Math.cos(d2 * d);

        case 15:
            return -d1 * d2 * Math.sin(d2 * d);

        default:
            return 0.0D;
        }
    }

    /**
     * An antiderivative per type, plus offsetConstant. Type 5 uses a ln|x| and is undefined at 0,
     * type 11 uses -a/x, and type 13 uses a^x / ln a, undefined unless a is positive and not 1.
     * With b = 0, type 14 returns a and type 15 returns 0.
     */
    private double evaluateIntegral(Stats stats1, double d)
    {
        double d1 = stats1.a;
        double d2 = stats1.b;
        double d3 = stats1.c;
        double d4 = stats1.d;
        double d5;
        switch(stats1.type)
        {
        case 1:
            d5 = d1 / 3D * d * d * d + d2 / 2D * d * d + d3 * d;
            break;

        case 2:
            d5 = d1 / 2D * d * d + d2 * d;
            break;

        case 3:
            d5 = d1 / 4D * d * d * d * d + d2 / 3D * d * d * d + d3 / 2D * d * d + d4 * d;
            break;

        case 4:
            d5 = d1 * (d * 0.25D * d * d * d - (d2 + d3 + d4) / 3D * d * d * d + (d3 * d4 + d2 * d4 + d2 * d3) / 2D * d * d - d2 * d3 * d4 * d);
            break;

        case 5:
            double d6;
            if(!Double.isNaN(d6 = naturalLog(Math.abs(d))))
            {
                d5 = d1 * d6;
            } else
            {
                d5 = 123456789D;
            }
            break;

        case 6:
            d5 = d1 * d;
            break;

        case 7:
            d5 = d1 / 2D * d * d - d1 * d2 * d;
            break;

        case 8:
            d5 = d1 / 2D * d * d + (d3 - d1 * d2) * d;
            break;

        case 9:
            d5 = d1 / 3D * d * d * d - d1 * (d2 + d3) / 2D * d * d + d1 * d2 * d3 * d;
            break;

        case 10:
            d5 = d1 / 3D * d * d * d - d1 * d2 * d * d + (d1 * d2 * d2 + d3) * d;
            break;

        case 11:
            if(d != 0.0D)
            {
                d5 = -d1 / d;
            } else
            {
                d5 = -123456789D;
            }
            break;

        case 13:
            double d7;
            if(d1 != 0.0D)
            {
                if(Double.isNaN(d7 = power(d1, d)))
                {
                    d7 = 123456789D;
                }
            } else
            {
                d7 = 0.0D;
            }
            double d8;
            if(!Double.isNaN(d8 = naturalLog(d1)) && d8 != 0.0D)
            {
                d5 = d7 / d8;
            } else
            {
                d5 = 123456789D;
            }
            break;

        case 14:
            if(d2 != 0.0D)
            {
                d5 = -(d1 / d2) * Math.cos(d2 * d);
            } else
            {
                d5 = d1;
            }
            break;

        case 15:
            if(d2 != 0.0D)
            {
                d5 = d1 / d2 * Math.sin(d2 * d);
            } else
            {
                d5 = 0.0D;
            }
            break;

        default:
            d5 = 0.0D;
            break;
        }
        // Undefined results keep the bare marker, since adding C would hide it from the
        // absolute-value checks in paint.
        return Math.abs(d5) == 123456789D ? d5 : d5 + (double)offsetConstant;
    }

    /**
     * Area between the curve and the x-axis, with the bounds in either order. It uses the
     * trapezoid rule on |f| with 1000 intervals, so parts below the axis add to the area instead
     * of cancelling. Bounds -3 and 3 give h = 0.006, with 999 interior samples at full weight and
     * the two ends at half weight; the result is rounded to 3 places.
     */
    private static double integrate(Stats stats1, double d, double d1)
    {
        double d2 = Math.max(d1, d);
        double d3 = Math.min(d1, d);
        double d4 = (d2 - d3) / 1000D;
        double d5 = Math.abs(evaluateFunction(stats1, d3));
        double d6 = Math.abs(evaluateFunction(stats1, d2));
        double d7 = 0.0D;
        // For the reciprocal types, any interval reaching 0 is rejected before sampling.
        if((stats1.type == 5 || stats1.type == 11) && d2 >= 0.0D && d3 <= 0.0D)
        {
            return Double.NaN;
        }
        double d9;
        // Stopping half a step short of the upper bound keeps floating-point drift from adding an
        // extra interior sample next to the upper end.
        for(double d8 = d3 + d4; d8 < d2 - d4 / 2D; d8 += d4)
        {
            if((d9 = evaluateFunction(stats1, d8)) == 123456789D)
            {
                return Double.NaN;
            }
            d7 += Math.abs(d9);
        }

        // An undefined end value is left out of the sum instead of failing the whole integral.
        if(d5 != 123456789D)
        {
            d7 += d5 / 2D;
        }
        if(d6 != 123456789D)
        {
            d7 += d6 / 2D;
        }
        // Multiplying once by h at the end is the trapezoid sum h * (ends / 2 + interior).
        d7 *= d4;
        return roundTo(d7, 3D);
    }

    /**
     * x positions of turning points in closed form per type. Types 9 and 10 give the midpoint of
     * the roots and b. Types 14 and 15 give two points half a period apart, starting at π/(2|b|)
     * and at 0. A zero a for types 1, 9 and 10, a zero b for 14 and 15, and every other type give
     * an empty vector.
     */
    private static Vector findExtrema(Stats stats1)
    {
        Vector vector = new Vector();
        double d = stats1.a;
        double d1 = stats1.b;
        double d2 = stats1.c;
        switch(stats1.type)
        {
        case 1:
            if(d != 0.0D)
            {
                vector.addElement(new Double(-d1 / (2D * d)));
            }
            break;

        // Types 3 and 4 pass their derivative, written as a type 1 quadratic, to solveQuadratic.
        // The roots come back in ascending order; a degree-one derivative gives a single root.
        case 3:
        case 4:
            Stats stats2;
            if(stats1.type == 3)
            {
                stats2 = new Stats(1, 3D * stats1.a, 2D * stats1.b, stats1.c, 0.0D);
                vector = solveQuadratic(stats2);
            } else
            {
                stats2 = new Stats(1, 3D * stats1.a, -2D * stats1.a * (stats1.b + stats1.c + stats1.d), stats1.a * (stats1.b * stats1.c + stats1.b * stats1.d + stats1.c * stats1.d), 0.0D);
                vector = solveQuadratic(stats2);
            }
            break;

        case 9:
            if(d != 0.0D)
            {
                vector.addElement(new Double((d1 + d2) / 2D));
            } else
            {
                vector.removeAllElements();
            }
            break;

        case 10:
            if(d != 0.0D)
            {
                vector.addElement(new Double(d1));
            } else
            {
                vector.removeAllElements();
            }
            break;

        case 11:
        case 13:
            if(d >= 0.0D)
            {
                vector.removeAllElements();
            }
            break;

        // sin(bx) has its extrema where bx is π/2 and 3π/2, which gives these two x values for
        // positive b.
        case 14:
            if(d1 != 0.0D)
            {
                vector.addElement(new Double(Math.PI / Math.abs(d1 * 2D)));
                vector.addElement(new Double(3 * Math.PI / Math.abs(d1 * 2D)));
            }
            break;

        case 15:
            if(d1 != 0.0D)
            {
                vector.addElement(new Double(0.0D));
                vector.addElement(new Double(Math.PI / Math.abs(d1)));
            }
            break;

        case 2:
        case 5:
        case 6:
        case 7:
        case 8:
            vector.removeAllElements();
            break;

        default:
            break;
        }
        return vector;
    }

    /**
     * True when the derivative is positive 0.01 to the left and negative 0.01 to the right. Any
     * other sign pattern, including a flat slope, returns false, and paint then labels the point
     * min.
     */
    private static boolean isMaximum(Stats stats1, double d)
    {
        double d1 = evaluateDerivative(stats1, d + 0.01D);
        double d2 = evaluateDerivative(stats1, d - 0.01D);
        return d1 < 0.0D && d2 > 0.0D;
    }

    /**
     * Real roots of ax^2 + bx + c. A zero a falls back to the linear root -c/b, or to none when b
     * is also 0. A positive discriminant gives two roots, smaller first, zero gives one and
     * negative gives none. The cubic template's derivative 6x^2 + 6x - 5 has discriminant 36 + 120
     * = 156, with roots near -1.541 and 0.541.
     */
    private static Vector solveQuadratic(Stats stats1)
    {
        double d = stats1.a;
        double d1 = stats1.b;
        double d2 = stats1.c;
        double d3 = d1 * d1 - (d * 4D) * d2;
        Vector vector = new Vector();
        if(d == 0.0D)
        {
            if(d1 != 0.0D)
            {
                vector.addElement(new Double(-d2 / d1));
            } else
            {
                vector.removeAllElements();
            }
        } else
        if(d3 > 0.0D)
        {
            double d4 = (-d1 + Math.sqrt(d3)) / (d * 2D);
            double d5 = (-d1 - Math.sqrt(d3)) / (d * 2D);
            vector.addElement(new Double(Math.min(d4, d5)));
            vector.addElement(new Double(Math.max(d4, d5)));
        } else
        if(d3 == 0.0D)
        {
            vector.addElement(new Double(-d1 / (d * 2D)));
        } else
        {
            vector.removeAllElements();
        }
        return vector;
    }

    /**
     * One inflection x, or null. Type 3 gives -2b / 6a, which is -0.5 for the template 2, 3, -5,
     * 3. Type 4 gives the mean (b + c + d) / 3 of its roots, type 14 gives π/|b| and type 15 gives
     * π/(2|b|). Null is returned for a zero divisor and for every other type.
     */
    private static Double findInflection(Stats stats1)
    {
        Double double1 = null;
        switch(stats1.type)
        {
        case 3:
            if(stats1.a != 0.0D)
            {
                double1 = new Double((stats1.b * -2D) / (stats1.a * 6D));
            }
            break;

        case 4:
            if(stats1.a != 0.0D)
            {
                double1 = new Double(2D * (stats1.b + stats1.c + stats1.d) / 6D);
            }
            break;

        case 14:
            if(stats1.b != 0.0D)
            {
                double1 = new Double(Math.PI / Math.abs(stats1.b));
            } else
            {
                double1 = null;
            }
            break;

        case 15:
            if(stats1.b != 0.0D)
            {
                double1 = new Double(Math.PI / Math.abs(2D * stats1.b));
            } else
            {
                double1 = null;
            }
            break;

        case 1:
        case 2:
        case 5:
        case 6:
        case 7:
        case 8:
        case 9:
        case 10:
        case 11:
        case 13:
            double1 = null;
            break;

        default:
            break;
        }
        return double1;
    }

    /**
     * Draws four random digits from 0 to 8 for a function of type i. The type decides how many of
     * them become coefficients, and types not listed return null.
     */
    private Stats randomFunction(int i)
    {
        int j = random.nextInt(9);
        int k = random.nextInt(9);
        int l = random.nextInt(9);
        int i1 = random.nextInt(9);
        int j1;
        // Divisibility of the sum by 3, 4, 5 and 6 negates the first to fourth value. Digits 2, 3,
        // 4, 3 sum to 12 and become -2, -3, 4, -3.
        if((j1 = j + k + l + i1) % 3 == 0)
        {
            j = -j;
        }
        if(j1 % 4 == 0)
        {
            k = -k;
        }
        if(j1 % 5 == 0)
        {
            l = -l;
        }
        if(j1 % 6 == 0)
        {
            i1 = -i1;
        }
        // Types 1, 8, 9 and 10 take three values, 2 and 7 take two, 3 and 4 take four, and the
        // rest take two.
        switch(i)
        {
        case 1:
        case 8:
        case 9:
        case 10:
            return new Stats(i, j, k, l, 0.0D);

        case 2:
        case 7:
            return new Stats(i, j, k, 0.0D, 0.0D);

        case 3:
        case 4:
            return new Stats(i, j, k, l, i1);

        case 5:
        case 6:
        case 11:
        case 13:
        case 14:
        case 15:
            return new Stats(i, j, k, 0.0D, 0.0D);

        default:
            return null;
        }
    }

    /**
     * Draws light grid lines with short black ticks at every whole unit right and left of the
     * origin, then below and above it, and finally the two axes. The stroke style and colour are
     * restored at the end, so paint's later drawing is unaffected.
     */
    private void drawGrid(Graphics g)
    {
        int i = g.getStrokeStyle();
        int j = g.getColor();
        g.setColor(0);
        g.setStrokeStyle(Graphics.SOLID);
        for(int k = 0; k < viewWidth - originX; k++)
        {
            g.setColor(0xebebeb);
            g.drawLine((int)((double)originX + (double)k * xScale), 0, (int)((double)originX + (double)k * xScale), screenHeight);
            g.setColor(0);
            g.drawLine((int)((double)originX + (double)k * xScale), originY - 2, (int)((double)originX + (double)k * xScale), originY + 2);
        }

        for(int l = 0; l < viewWidth + originX; l++)
        {
            g.setColor(0xebebeb);
            g.drawLine((int)((double)originX - (double)l * xScale), 0, (int)((double)originX - (double)l * xScale), screenHeight);
            g.setColor(0);
            g.drawLine((int)((double)originX - (double)l * xScale), originY - 2, (int)((double)originX - (double)l * xScale), originY + 2);
        }

        for(int i1 = 0; (double)i1 < ((double)(viewHeight - originY) / yScale + 2D); i1++)
        {
            g.setColor(0xebebeb);
            g.drawLine(0, (int)((double)originY + (double)i1 * yScale), screenWidth, (int)((double)originY + (double)i1 * yScale));
            g.setColor(0);
            g.drawLine(originX - 2, (int)((double)originY + (double)i1 * yScale), originX + 2, (int)((double)originY + (double)i1 * yScale));
        }

        for(int j1 = 0; (double)j1 < ((double)(viewHeight + originY) / yScale + 2D); j1++)
        {
            g.setColor(0xebebeb);
            g.drawLine(0, (int)((double)originY - (double)j1 * yScale), screenWidth, (int)((double)originY - (double)j1 * yScale));
            g.setColor(0);
            g.drawLine(originX - 2, (int)((double)originY - (double)j1 * yScale), originX + 2, (int)((double)originY - (double)j1 * yScale));
        }

        // Both axes are drawn in a highlight colour while they are being moved, so the user sees
        // what the direction keys affect.
        if(moveAxesMode)
        {
            g.setColor(0xffba00);
        } else
        {
            g.setColor(0);
        }
        g.drawLine(0, originY, viewWidth, originY);
        if(moveAxesMode)
        {
            g.setColor(0xffba00);
        } else
        {
            g.setColor(0);
        }
        g.drawLine(originX, 0, originX, viewHeight);
        g.setColor(j);
        g.setStrokeStyle(i);
    }

    /**
     * Rewrites factored and degenerate forms as standard coefficients for the antiderivative text.
     * The type of the result selects the text case. Types 7 and 8 become linear with slope a and
     * intercept c - ab, 9 and 10 become quadratics, 4 becomes a cubic, and 6 becomes 0x + a. Type
     * 9 with 1, 2, 3 becomes x^2 - 5x + 6.
     */
    private static Stats expandPolynomial(Stats stats1)
    {
        double d = 0.0D;
        double d1 = 0.0D;
        double d2 = 0.0D;
        double d3 = 0.0D;
        int word0;
        switch(stats1.type)
        {
        case 1:
            if(stats1.a == 0.0D)
            {
                d2 = stats1.c;
                d3 = stats1.b;
                word0 = 2;
            } else
            {
                return new Stats(stats1);
            }
            break;

        case 6:
            d2 = stats1.a;
            word0 = 2;
            break;

        case 7:
        case 8:
            d2 = -(stats1.a * stats1.b) + stats1.c;
            d3 = stats1.a;
            word0 = 2;
            break;

        case 10:
            d1 = stats1.a * stats1.b * stats1.b + stats1.c;
            d2 = -(2D * stats1.a * stats1.b);
            d3 = stats1.a;
            word0 = 1;
            break;

        case 9:
            d1 = stats1.a * stats1.b * stats1.c;
            d2 = -((stats1.a * stats1.b) + (stats1.a * stats1.c));
            d3 = stats1.a;
            word0 = 1;
            break;

        case 4:
            d = -(stats1.a * stats1.b * stats1.c * stats1.d);
            d1 = (stats1.a * stats1.b * stats1.c + stats1.a * stats1.c * stats1.d) + stats1.a * stats1.b * stats1.d;
            d2 = -((stats1.a * stats1.b + stats1.a * stats1.c) + stats1.a * stats1.d);
            d3 = stats1.a;
            word0 = 3;
            break;

        case 13:
            if(stats1.a == 0.0D)
            {
                d3 = 0.0D;
                word0 = 11;
                break;
            }
            // fall through

        default:
            return new Stats(stats1);
        }
        return new Stats(word0, d3, d2, d1, d);
    }

    /**
     * Writes the antiderivative of the expanded form, rounded to 3 places, then "+C (C=",
     * offsetConstant and a closing bracket. The constant is drawn in a highlight colour when
     * cursorRow is on its row. A coefficient that its power does not divide evenly is written as a
     * fraction over that power.
     */
    private void drawIntegralText()
    {
        Stats stats1 = expandPolynomial(currentFunction);
        stats1.a = roundTo(stats1.a, 3D);
        stats1.b = roundTo(stats1.b, 3D);
        stats1.c = roundTo(stats1.c, 3D);
        stats1.d = roundTo(stats1.d, 3D);
        stats1.e = roundTo(stats1.e, 3D);
        String s = "I(f)=";
        switch(stats1.type)
        {
        // ax + b integrates to a/2 x^2 + bx. An even a is halved, any other a is written over 2,
        // and ±1 have fixed text.
        case 2:
            if(stats1.a != 0.0D)
            {
                if(stats1.a == 1.0D)
                {
                    s = (new StringBuffer()).append(s).append("\275").toString();
                } else
                if(stats1.a == -1D)
                {
                    s = (new StringBuffer()).append(s).append("-\275").toString();
                } else
                if(stats1.a % 2D != 0.0D)
                {
                    s = (new StringBuffer()).append(s).append(formatNumber(stats1.a, 3D)).append("/2").toString();
                } else
                {
                    s = (new StringBuffer()).append(s).append(formatNumber(stats1.a / 2D, 3D)).toString();
                }
            }
            s = (new StringBuffer()).append(s).append(stats1.a != 0.0D ? "x\262" : "").toString();
            s = (new StringBuffer()).append(s).append(stats1.b <= 0.0D || stats1.a == 0.0D ? "" : "+").toString();
            s = (new StringBuffer()).append(s).append(stats1.b != 0.0D ? (new StringBuffer()).append("").append(formatNumber(stats1.b, 3D)).append("x").toString() : "").toString();
            s = (new StringBuffer()).append(s).append(stats1.b != 0.0D || stats1.a != 0.0D ? "" : "0").toString();
            break;

        // ax^2 + bx + c integrates to a/3 x^3 + b/2 x^2 + cx. The template 2, 3, -5 prints 2/3,
        // then +3/2, then -5x.
        case 1:
            if(stats1.a % 3D != 0.0D)
            {
                if(stats1.a != 0.0D)
                {
                    s = (new StringBuffer()).append(s).append("").append(formatNumber(stats1.a, 3D)).append("/3x\263").toString();
                }
            } else
            {
                s = (new StringBuffer()).append(s).append(stats1.a == 0.0D ? "" : (new StringBuffer()).append("").append(formatNumber(roundTo(stats1.a, 3D) / 3D, 3D)).append("x\263").toString()).toString();
            }
            s = (new StringBuffer()).append(s).append(stats1.b <= 0.0D || stats1.a == 0.0D ? "" : "+").toString();
            if(stats1.b != 0.0D)
            {
                if(stats1.b == 1.0D)
                {
                    s = (new StringBuffer()).append(s).append("\275").toString();
                } else
                if(stats1.b == -1D)
                {
                    s = (new StringBuffer()).append(s).append("-\275").toString();
                } else
                if(stats1.b % 2D != 0.0D)
                {
                    s = (new StringBuffer()).append(s).append(formatNumber(stats1.b, 3D)).append("/2").toString();
                } else
                {
                    s = (new StringBuffer()).append(s).append(formatNumber(stats1.b / 2D, 3D)).toString();
                }
            }
            s = (new StringBuffer()).append(s).append(stats1.b != 0.0D ? "x\262" : "").toString();
            s = (new StringBuffer()).append(s).append(stats1.c <= 0.0D || stats1.a == 0.0D && stats1.b == 0.0D ? "" : "+").toString();
            s = (new StringBuffer()).append(s).append(stats1.c != 0.0D ? (new StringBuffer()).append("").append(formatNumber(stats1.c, 3D)).toString() : "").toString();
            s = (new StringBuffer()).append(s).append(stats1.c != 0.0D ? "x" : "").toString();
            s = (new StringBuffer()).append(s).append(stats1.b != 0.0D || stats1.a != 0.0D || stats1.c != 0.0D ? "" : "0").toString();
            break;

        // Cubic: the coefficients are divided by 4, 3, 2 and 1, and a from -3 to 3 has fixed
        // fraction text.
        case 3:
            if(stats1.a % 4D != 0.0D)
            {
                if(stats1.a == 1.0D)
                {
                    s = (new StringBuffer()).append(s).append("\274x$").toString();
                } else
                if(stats1.a == 2D)
                {
                    s = (new StringBuffer()).append(s).append("\275x$").toString();
                } else
                if(stats1.a == 3D)
                {
                    s = (new StringBuffer()).append(s).append("\276x$").toString();
                } else
                if(stats1.a == -1D)
                {
                    s = (new StringBuffer()).append(s).append("-\274x$").toString();
                } else
                if(stats1.a == -2D)
                {
                    s = (new StringBuffer()).append(s).append("-\275x$").toString();
                } else
                if(stats1.a == -3D)
                {
                    s = (new StringBuffer()).append(s).append("-\276x$").toString();
                } else
                {
                    s = (new StringBuffer()).append(s).append(formatNumber(stats1.a, 3D)).append("/4x$").toString();
                }
            } else
            {
                s = (new StringBuffer()).append(s).append(stats1.a == 0.0D ? "" : stats1.a % 4D != 0.0D ? (new StringBuffer()).append(stats1.a).append("/4x$").toString() : (new StringBuffer()).append("").append(formatNumber(stats1.a / 4D, 3D)).append("x$").toString()).toString();
            }
            s = (new StringBuffer()).append(s).append(stats1.b <= 0.0D || stats1.a == 0.0D ? "" : "+").toString();
            if(stats1.b % 3D != 0.0D)
            {
                if(stats1.b != 0.0D)
                {
                    s = (new StringBuffer()).append(s).append("").append(formatNumber(stats1.b, 3D)).append("/3x\263").toString();
                }
            } else
            {
                s = (new StringBuffer()).append(s).append(stats1.b == 0.0D ? "" : (new StringBuffer()).append("").append(formatNumber(stats1.b / 3D, 3D)).append("x\263").toString()).toString();
            }
            s = (new StringBuffer()).append(s).append(stats1.c <= 0.0D || stats1.c == 0.0D ? "" : "+").toString();
            if(stats1.c != 0.0D)
            {
                if(stats1.c == 1.0D)
                {
                    s = (new StringBuffer()).append(s).append("\275").toString();
                } else
                if(stats1.c == -1D)
                {
                    s = (new StringBuffer()).append(s).append("-\275").toString();
                } else
                if(stats1.c % 2D != 0.0D)
                {
                    s = (new StringBuffer()).append(s).append(formatNumber(stats1.c, 3D)).append("/2").toString();
                } else
                {
                    s = (new StringBuffer()).append(s).append(formatNumber(stats1.c / 2D, 3D)).toString();
                }
            }
            s = (new StringBuffer()).append(s).append(stats1.c == 0.0D ? "" : "x\262").toString();
            s = (new StringBuffer()).append(s).append(stats1.d <= 0.0D || stats1.b == 0.0D && stats1.c == 0.0D && stats1.a == 0.0D ? "" : "+").toString();
            s = (new StringBuffer()).append(s).append(stats1.d == 0.0D ? "" : (new StringBuffer()).append("").append(formatNumber(stats1.d, 3D)).toString()).toString();
            s = (new StringBuffer()).append(s).append(stats1.d == 0.0D ? "" : "x").toString();
            s = (new StringBuffer()).append(s).append(stats1.a != 0.0D || stats1.b != 0.0D || stats1.c != 0.0D || stats1.d != 0.0D ? "" : "0").toString();
            break;

        case 4:
            if(stats1.a % 4D != 0.0D)
            {
                if(stats1.a == 1.0D)
                {
                    s = (new StringBuffer()).append(s).append("\274x$").toString();
                } else
                if(stats1.a == 2D)
                {
                    s = (new StringBuffer()).append(s).append("\275x$").toString();
                } else
                if(stats1.a == 3D)
                {
                    s = (new StringBuffer()).append(s).append("\276x$").toString();
                } else
                if(stats1.a == -1D)
                {
                    s = (new StringBuffer()).append(s).append("-\274x$").toString();
                } else
                if(stats1.a == -2D)
                {
                    s = (new StringBuffer()).append(s).append("-\275x$").toString();
                } else
                if(stats1.a == -3D)
                {
                    s = (new StringBuffer()).append(s).append("-\276x$").toString();
                } else
                {
                    s = (new StringBuffer()).append(s).append(formatNumber(stats1.a, 3D)).append("/4x$").toString();
                }
            } else
            {
                s = (new StringBuffer()).append(s).append(stats1.a == 0.0D ? "" : stats1.a % 4D != 0.0D ? (new StringBuffer()).append(stats1.a).append("/4x$").toString() : (new StringBuffer()).append("").append(formatNumber(stats1.a / 4D, 3D)).append("x$").toString()).toString();
            }
            s = (new StringBuffer()).append(s).append(stats1.b <= 0.0D || stats1.a == 0.0D ? "" : "+").toString();
            double d = -stats1.a * (stats1.b + stats1.c + stats1.d);
            double d1 = stats1.a * (stats1.c * stats1.d + stats1.b * stats1.d + stats1.b * stats1.c);
            double d2 = -stats1.a * stats1.b * stats1.c * stats1.d;
            double d3 = roundTo(d, 3D);
            double d4 = roundTo(d1, 3D);
            double d5 = roundTo(d2, 3D);
            s = (new StringBuffer()).append(s).append(d3 <= 0.0D || stats1.a == 0.0D ? "" : "+").toString();
            if(d3 % 3D != 0.0D)
            {
                if(d3 != 0.0D)
                {
                    s = (new StringBuffer()).append(s).append("").append(formatNumber(d3, 3D)).append("/3x\263").toString();
                }
            } else
            {
                s = (new StringBuffer()).append(s).append(d3 == 0.0D ? "" : (new StringBuffer()).append("").append(formatNumber(d3 / 3D, 3D)).append("x\263").toString()).toString();
            }
            s = (new StringBuffer()).append(s).append(d3 <= 0.0D || d3 == 0.0D ? "" : "+").toString();
            if(d4 != 0.0D)
            {
                if(d4 == 1.0D)
                {
                    s = (new StringBuffer()).append(s).append("\275").toString();
                } else
                if(d4 == -1D)
                {
                    s = (new StringBuffer()).append(s).append("-\275").toString();
                } else
                if(d4 % 2D != 0.0D)
                {
                    s = (new StringBuffer()).append(s).append(formatNumber(d4, 3D)).append("/2").toString();
                } else
                {
                    s = (new StringBuffer()).append(s).append(formatNumber(d4 / 2D, 3D)).toString();
                }
            }
            s = (new StringBuffer()).append(s).append(d4 == 0.0D ? "" : "x\262").toString();
            s = (new StringBuffer()).append(s).append(d5 <= 0.0D || d3 == 0.0D && d4 == 0.0D && stats1.a == 0.0D ? "" : "+").toString();
            s = (new StringBuffer()).append(s).append(d5 == 0.0D ? "" : (new StringBuffer()).append("").append(formatNumber(d5, 3D)).toString()).toString();
            s = (new StringBuffer()).append(s).append(d5 == 0.0D ? "" : "x").toString();
            s = (new StringBuffer()).append(s).append(stats1.a != 0.0D || d3 != 0.0D || d4 != 0.0D || d5 != 0.0D ? "" : "0").toString();
            break;

        // The reciprocal types print a ln(|x|) and -a/x, the same antiderivatives evaluateIntegral
        // plots.
        case 5:
            s = (new StringBuffer()).append(s).append(stats1.a != 0.0D ? (new StringBuffer()).append("").append(formatNumber(stats1.a, 3D)).append("ln(|x|)").toString() : "0").toString();
            break;

        case 11:
            s = (new StringBuffer()).append(s).append(stats1.a != 0.0D ? (new StringBuffer()).append("").append(formatNumber(-stats1.a, 3D)).append("/x").toString() : "0").toString();
            break;

        case 6:
            if(stats1.a != 0.0D)
            {
                s = (new StringBuffer()).append(s).append("").append(formatNumber(stats1.a, 3D)).append("x").toString();
            } else
            {
                s = (new StringBuffer()).append(s).append("0").toString();
            }
            break;

        // a^x integrates to a^x / ln a. A base at or below 0 prints the undefined message; a base
        // of 1 still prints the formula, even though evaluateIntegral treats that case as
        // undefined.
        case 13:
            if(stats1.a > 0.0D)
            {
                s = (new StringBuffer()).append(s).append("").append(formatNumber(stats1.a, 3D)).append("#/ln(").append(formatNumber(stats1.a, 3D)).append(")").toString();
            } else
            {
                s = (new StringBuffer()).append(s).append("undefind").toString();
            }
            break;

        case 14:
            if(stats1.a != 0.0D)
            {
                if(stats1.b != 0.0D)
                {
                    s = (new StringBuffer()).append(s).append(formatNumber(-stats1.a / stats1.b, 3D)).append("cos(").append(formatNumber(stats1.b, 3D)).append("x)").toString();
                } else
                {
                    s = (new StringBuffer()).append(s).append(formatNumber(stats1.a, 3D)).toString();
                }
            } else
            {
                s = (new StringBuffer()).append(s).append("0").toString();
            }
            break;

        case 15:
            if(stats1.a != 0.0D)
            {
                if(stats1.b != 0.0D)
                {
                    s = (new StringBuffer()).append(s).append(formatNumber(stats1.a / stats1.b, 3D)).append("sin(").append(formatNumber(stats1.b, 3D)).append("x)").toString();
                } else
                {
                    s = (new StringBuffer()).append(s).append("0").toString();
                }
            } else
            {
                s = (new StringBuffer()).append(s).append("0").toString();
            }
            break;

        default:
            break;
        }
        // A result of exactly "0" or the undefined message drops the term and shows only C.
        s = (new StringBuffer()).append(!s.equalsIgnoreCase("I(f)=undefind") && !s.equals("I(f)=0") ? (new StringBuffer()).append(s).append("+C (C=").toString() : "I(f)=C (C=").toString();
        int k = drawText(s, fontSize, -21761, 2, 15 + 2 * lineHeight);
        int l = -21761;
        // C is highlighted when the cursor is on the row after the last coefficient.
        if(cursorRow == currentFunction.coefficientCount + 2)
        {
            l = -256;
        }
        int i1 = drawText((new StringBuffer()).append("").append(offsetConstant).toString(), fontSize, l, k + 2, 15 + 2 * lineHeight);
        drawText(")", fontSize, -21761, i1, 15 + 2 * lineHeight);
    }

    /**
     * Writes the derivative of the displayed form directly from currentFunction, rounding to 3
     * places, into the overlay line of mode 1.
     */
    private void drawDerivativeText()
    {
        String s = "f'(x)=";
        switch(currentFunction.type)
        {
        case 1:
            s = (new StringBuffer()).append(s).append(currentFunction.a != 0.0D ? (new StringBuffer()).append("").append(roundTo(2D * currentFunction.a, 3D)).toString() : "").toString();
            s = (new StringBuffer()).append(s).append(currentFunction.a != 0.0D ? "x" : "").toString();
            s = (new StringBuffer()).append(s).append(currentFunction.b <= 0.0D || currentFunction.a == 0.0D ? "" : "+").toString();
            s = (new StringBuffer()).append(s).append(currentFunction.b != 0.0D ? (new StringBuffer()).append("").append(formatNumber(currentFunction.b, 3D)).toString() : "").toString();
            s = (new StringBuffer()).append(s).append(currentFunction.b != 0.0D || currentFunction.a != 0.0D ? "" : "0").toString();
            break;

        case 2:
            s = (new StringBuffer()).append(s).append("").append(formatNumber(currentFunction.a, 3D)).toString();
            break;

        case 3:
            s = (new StringBuffer()).append(s).append(currentFunction.a != 0.0D ? (new StringBuffer()).append("").append(roundTo(3D * currentFunction.a, 3D)).append("x\262").toString() : "").toString();
            s = (new StringBuffer()).append(s).append(currentFunction.b <= 0.0D || currentFunction.a == 0.0D ? "" : "+").toString();
            s = (new StringBuffer()).append(s).append(currentFunction.b != 0.0D ? (new StringBuffer()).append("").append(roundTo(2D * currentFunction.b, 3D)).append("x").toString() : "").toString();
            s = (new StringBuffer()).append(s).append(currentFunction.c <= 0.0D ? "" : "+").toString();
            s = (new StringBuffer()).append(s).append(currentFunction.c != 0.0D ? (new StringBuffer()).append("").append(formatNumber(currentFunction.c, 3D)).toString() : "").toString();
            s = (new StringBuffer()).append(s).append(currentFunction.a != 0.0D || currentFunction.b != 0.0D || currentFunction.c != 0.0D ? "" : "0").toString();
            break;

        // Type 4 prints a(...) around the expanded quadratic factor, leaving out the factor and
        // brackets when a is 1.
        case 4:
            if(currentFunction.a != 0.0D)
            {
                s = (new StringBuffer()).append(s).append(currentFunction.a != 1.0D ? (new StringBuffer()).append("").append(formatNumber(currentFunction.a, 3D)).append("(3x\262").toString() : "3x\262").toString();
                s = (new StringBuffer()).append(s).append(roundTo(-2D * (currentFunction.b + currentFunction.c + currentFunction.d), 3D) <= 0.0D ? "" : "+").toString();
                s = (new StringBuffer()).append(s).append(roundTo(-2D * (currentFunction.b + currentFunction.c + currentFunction.d), 3D) != 0.0D ? (new StringBuffer()).append("").append(formatNumber(roundTo(-2D * (currentFunction.b + currentFunction.c + currentFunction.d), 3D), 3D)).append("x").toString() : "").toString();
                s = (new StringBuffer()).append(s).append(roundTo((currentFunction.b * currentFunction.c + currentFunction.b * currentFunction.d) + currentFunction.c * currentFunction.d, 3D) <= 0.0D ? "" : "+").toString();
                s = (new StringBuffer()).append(s).append(roundTo((currentFunction.b * currentFunction.c + currentFunction.b * currentFunction.d) + currentFunction.c * currentFunction.d, 3D) != 0.0D ? (new StringBuffer()).append("").append(formatNumber(roundTo((currentFunction.b * currentFunction.c + currentFunction.b * currentFunction.d) + currentFunction.c * currentFunction.d, 3D), 3D)).toString() : "").toString();
                s = (new StringBuffer()).append(s).append(currentFunction.a != 1.0D ? ")" : "").toString();
            } else
            {
                s = (new StringBuffer()).append(s).append("0").toString();
            }
            break;

        case 5:
            s = (new StringBuffer()).append(s).append(currentFunction.a != 0.0D ? (new StringBuffer()).append("").append(formatNumber(roundTo(-currentFunction.a, 3D), 3D)).append("/x\262").toString() : "0").toString();
            break;

        case 6:
            s = (new StringBuffer()).append(s).append("0").toString();
            break;

        case 7:
        case 8:
            s = (new StringBuffer()).append(s).append("").append(formatNumber(currentFunction.a, 3D)).toString();
            break;

        case 9:
            s = (new StringBuffer()).append(s).append("").append(formatNumber(currentFunction.a, 3D)).append("(2x").toString();
            s = (new StringBuffer()).append(s).append(roundTo(-(currentFunction.c + currentFunction.b), 3D) > 0.0D ? "+" : "").toString();
            s = (new StringBuffer()).append(s).append(-(currentFunction.c + currentFunction.b) != 0.0D ? formatNumber(-(currentFunction.c + currentFunction.b), 3D) : "").toString();
            s = (new StringBuffer()).append(s).append(")").toString();
            break;

        // Type 10 prints 2a(x - b), choosing the sign character from the sign of b.
        case 10:
            s = (new StringBuffer()).append(s).append(formatNumber(roundTo(2D * currentFunction.a, 3D), 3D)).append("(x").toString();
            s = (new StringBuffer()).append(s).append(currentFunction.b < 0.0D ? "+" : "-").toString();
            s = (new StringBuffer()).append(s).append(formatNumber(Math.abs(currentFunction.b), 3D)).append(")").toString();
            break;

        case 11:
            s = (new StringBuffer()).append(s).append(formatNumber(roundTo(-2D * currentFunction.a, 3D), 3D)).append("/x\263").toString();
            break;

        case 13:
            s = (new StringBuffer()).append(s).append("ln(").append(formatNumber(currentFunction.a, 3D)).append(")*").append(formatNumber(currentFunction.a, 3D)).append("#").toString();
            break;

        case 14:
            if(currentFunction.a != 0.0D)
            {
                if(currentFunction.b != 0.0D)
                {
                    s = (new StringBuffer()).append(s).append(formatNumber(roundTo(currentFunction.a * currentFunction.b, 3D), 3D)).append("cos(").append(formatNumber(currentFunction.b, 3D)).append("x)").toString();
                } else
                {
                    s = (new StringBuffer()).append(s).append("0").toString();
                }
            } else
            {
                s = (new StringBuffer()).append(s).append("0").toString();
            }
            break;

        case 15:
            if(currentFunction.a != 0.0D)
            {
                if(currentFunction.b != 0.0D)
                {
                    s = (new StringBuffer()).append(s).append(formatNumber(roundTo(-currentFunction.a * currentFunction.b, 3D), 3D)).append("sin(").append(formatNumber(currentFunction.b, 3D)).append("x)").toString();
                } else
                {
                    s = (new StringBuffer()).append(s).append("0").toString();
                }
            } else
            {
                s = (new StringBuffer()).append(s).append("0").toString();
            }
            break;

        default:
            break;
        }
        drawText(s, fontSize, -21761, 2, 15 + 2 * lineHeight);
    }

    /**
     * Raises d to the power d1 without Math.pow. A base of 0 gives 0, even for exponent 0, checked
     * first; a base of 1 or an exponent of 0 gives 1. Other exponents that are not whole numbers
     * need a positive base, otherwise the result is NaN.
     */
    private static double power(double d, double d1)
    {
        if(d == 0.0D)
        {
            return 0.0D;
        }
        if(d == 1.0D)
        {
            return 1.0D;
        }
        if(d1 == 0.0D)
        {
            return 1.0D;
        }
        if(d1 == 1.0D)
        {
            return d;
        }
        // A whole exponent multiplies the base repeatedly and inverts for negative exponents.
        // power(2, -2) multiplies once to reach 4 and returns 0.25; power(10, 3) yields exactly
        // 1000.
        long l = (long)Math.floor(d1);
        int i = d1 == (double)l ? 1 : 0;
        if(i != 0)
        {
            double d4 = d;
            boolean flag = false;
            if(d1 < 0.0D)
            {
                flag = true;
            }
            for(long l1 = 1L; l1 < (flag ? -l : l); l1++)
            {
                d4 *= d;
            }

            if(flag)
            {
                return 1.0D / d4;
            } else
            {
                return d4;
            }
        }
        if(d > 0.0D)
        {
            // e^(d1 * ln(d)) by its power series
            double d2;
            if((d2 = d1 * naturalLog(d)) == 0.0D)
            {
                return 1.0D;
            }
            double d3 = 1.0D;
            boolean flag1 = false;
            if(d2 < 0.0D)
            {
                flag1 = true;
                d2 = -d2;
            }
            double d5 = d2;
            // Adds the terms y, y^2/2!, … through y^48/48! to 1. The sign was removed above, so
            // every term is positive, and a negative exponent inverts the sum at the end.
            for(long l2 = 2L; l2 < 50L; l2++)
            {
                d3 += d5;
                d5 = d5 * d2 / (double)l2;
            }

            if(flag1)
            {
                return 1.0D / d3;
            } else
            {
                return d3;
            }
        } else
        {
            return Double.NaN;
        }
    }

    /**
     * Natural logarithm for 0 < d ≤ 1. Values outside that range come from naturalLog mapped into
     * it, and non-positive input gives NaN.
     */
    private static double lnSeries(double d)
    {
        if(!(d > 0.0D))
        {
            return Double.NaN;
        }
        int i;
        // Doubles d until it exceeds 1, then halves it once, leaving d in (0.5, 1] with the
        // original equal to d / 2^i. For 0.3: 0.6 and 1.2, then back to 0.6 with i = 1.
        for(i = 0; d > 0.0D && d <= 1.0D; i++)
        {
            d *= 2D;
        }

        d /= 2D;
        i--;
        double d1;
        // ln d = 2 * (z + z^3/3 + z^5/5 + …) with z = (d - 1)/(d + 1), summed up to the 49th
        // power. z is small for d in (0.5, 1].
        double d4 = (d1 = (d - 1.0D) / (d + 1.0D)) * d1;
        double d3 = d1;
        double d5 = 0.0D;
        for(long l = 1L; l < 50L; l += 2L)
        {
            d5 += d3 / (double)l;
            d3 *= d4;
        }

        d5 *= 2D;
        // Undoes the i doublings: ln(d / 2^i) = ln d - i ln 2, so the constant is subtracted once
        // per doubling.
        for(int j = 0; j < i; j++)
        {
            d5 += -0.6931471805599453D;
        }

        return d5;
    }

    /**
     * Maps d > 1 to 1/d, using ln d = -ln(1/d), so lnSeries only sees (0, 1). Non-positive or NaN
     * input gives NaN, and 1 gives exactly 0.
     */
    private static double naturalLog(double d)
    {
        if(!(d > 0.0D))
        {
            return Double.NaN;
        } else
        {
            if(d == 1.0D)
            {
                return 0.0D;
            }
            if(d > 1.0D)
            {
                return -lnSeries(1.0D / d);
            } else
            {
                return lnSeries(d);
            }
        }
    }

    /**
     * Appends one coefficient to formulaText. i is its cursor row: 2 for a, 3 for b, and so on.
     */
    private void drawCoefficient(double d, int i)
    {
        String s = formulaText;
        if((currentFunction.type == 4 || currentFunction.type == 7 || currentFunction.type == 9) && i > 2)
        {
            d = -d;
        }
        if((currentFunction.type == 10 || currentFunction.type == 8) && i == 3)
        {
            d = -d;
        }
        // After the first coefficient, a non-negative value gets an explicit plus sign, except in
        // the sine and cosine forms, where b sits inside the bracket.
        if(i > 2 && d >= 0.0D && currentFunction.type != 15 && currentFunction.type != 14)
        {
            formulaText = (new StringBuffer()).append(formulaText).append("+").toString();
        }
        // Whole numbers print without a decimal part, so 2.0 appears as 2.
        if(d == (double)(int)d)
        {
            formulaText = (new StringBuffer()).append(formulaText).append(Integer.toString((int)d)).toString();
        } else
        {
            formulaText = (new StringBuffer()).append(formulaText).append(Double.toString(d)).toString();
        }
        if(cursorRow == i)
        {
            // highlight the coefficient under the cursor: from the end of the old text to the end of the new one
            drawText(s, fontSize, 0, 2, 15 + 1 * lineHeight);
            Bounds bounds = new Bounds(textLayer.measureBounds());
            int j = bounds.maxX << 8;
            int k = bounds.minY << 8;
            selectionLayer.shape = PathBuilder.createRect(j, k, bounds.maxX << 8, bounds.maxY << 8);
            selectionLayer.fillColor = ghostColor;
            selectionLayer.draw(renderTarget);
            drawText(formulaText, fontSize, 0, 2, 15 + 1 * lineHeight);
            Bounds bounds1 = new Bounds(textLayer.measureBounds());
            int l = (bounds1.maxX + 2) << 8;
            int i1 = bounds1.maxY << 8;
            selectionLayer.shape = PathBuilder.createRect(j, k, l, i1);
            selectionLayer.fillColor = ghostColor;
            selectionLayer.draw(renderTarget);
        }
    }

    /**
     * i is the header height minus one. plotHeight leaves room for the header and the 11-pixel
     * bottom strip, and viewHeight adds 2i to it. The graph layer shape runs from 3 pixels below
     * the header to 2 pixels above the strip.
     */
    private void setLayout(int i)
    {
        headerHeight = i + 1;
        viewWidth = screenWidth;
        plotHeight = (screenHeight - headerHeight) - 11;
        viewHeight = plotHeight + (i << 1);
        if(graphLayer != null)
        {
            graphLayer.shape = PathBuilder.createRect(0, headerHeight + 3 << 8, screenWidth << 8, screenHeight - 11 - 2 << 8);
            graphLayer.shapeBounds = graphLayer.shape.getBounds();
        }
    }

    /**
     * Header height per mode: three text lines for modes 2 and 3, two for modes 1 and 4, and one
     * otherwise, each computed as 17 + lines * lineHeight + 1.
     */
    private void updateLayout()
    {
        if(mode > 0 && mode < 5)
        {
            if(mode == 2 || mode == 3)
            {
                setLayout(17 + 3 * lineHeight + 1);
            } else
            {
                setLayout(17 + 2 * lineHeight + 1);
            }
        } else
        {
            setLayout(17 + 1 * lineHeight + 1);
        }
    }

    /**
     * Puts the axes' crossing at the centre of the plot area below the header.
     */
    private void centerOrigin()
    {
        originX = viewWidth / 2;
        originY = plotHeight / 2 + headerHeight;
    }

    /**
     * Overwrites the whole offscreen pixel array with the cached background. Both arrays hold
     * screenWidth * screenHeight pixels, which setSize keeps equal.
     */
    private void restoreBackground()
    {
        System.arraycopy(pixelBuffer, 0, offscreen.pixels, 0, pixelBuffer.length);
    }

    /**
     * Restores function, mode and view from record slot i of the given store; an empty slot only
     * refreshes the layout. The origin is rebuilt from whole-unit offsets between plot centre and
     * origin, stored in rank and attempts. With centre 120, xScale 8 and rank 5, originX becomes
     * (15 - 5) * 8 = 80.
     */
    public final void loadDrawing(ItemFactory drawingdb, int i)
    {
        RecordItem recorditem;
        if((recorditem = (RecordItem)drawingdb.slots[i]) != null)
        {
            ResultRecord resultrecord = new ResultRecord(recorditem.result);
            currentFunction = new Stats(recorditem.result.stats);
            mode = resultrecord.mode;
            cursorRow = 2;
            int j = viewWidth / 2;
            int k = plotHeight / 2 + headerHeight;
            // The stored offsets are in units, not pixels, so a drawing reloads at the same spot
            // even after the scale has changed.
            originX = (int)(((double)j / xScale - (double)resultrecord.rank) * xScale);
            originY = (int)(((double)k / yScale - (double)resultrecord.attempts) * yScale);
            // 53426 marks a value that was not stored
            switch(mode)
            {
            case 2:
                if(resultrecord.primaryValue != 53426D)
                {
                    offsetConstant = (int)resultrecord.primaryValue;
                }
                if(resultrecord.secondaryValue != 53426D && resultrecord.tertiaryValue != 53426D)
                {
                    domainMin = resultrecord.secondaryValue;
                    domainMax = resultrecord.tertiaryValue;
                }
                break;

            case 4:
                if(resultrecord.primaryValue != 53426D)
                {
                    traceX = resultrecord.primaryValue;
                }
                break;

            default:
                break;
            }
            // The first load clears the unread flag and writes the entry back, so the inbox
            // colours change on the next refresh.
            if(recorditem.unread)
            {
                recorditem.unread = false;
                drawingdb.updateEntry(i);
            }
        }
        updateLayout();
    }

    /**
     * Replaces slot i with a snapshot from captureState, marked as read. Nothing is stored while
     * there is no function, and exceptions from the store are swallowed.
     */
    public final void saveDrawing(RecordCache recordcache, int i)
    {
        if(currentFunction == null)
        {
            return;
        }
        try
        {
            // An occupied slot is removed first, so the new record takes its place.
            if(recordcache.slots[i] != null)
            {
                recordcache.removeEntry(i);
            }
            RecordItem recorditem = new RecordItem(captureState());
            recorditem.unread = false;
            recorditem.index = i;
            recordcache.addEntry(recorditem);
        }
        catch(Exception exception) { }
    }

    /**
     * Removes the first occupied slot at or after i. The scan has no upper bound, so callers need
     * an occupied slot at or beyond i.
     */
    private static void deleteDrawing(ItemFactory drawingdb, int i)
    {
        while(drawingdb.slots[i] == null)
        {
            i++;
        }
        RecordItem recorditem = (RecordItem)drawingdb.slots[i];
        try
        {
            if(recorditem != null)
            {
                drawingdb.removeEntry(i);
            }
        }
        catch(Exception exception) { }
    }

    /**
     * Builds a one-line formula from a serialized record for the list labels. Each coefficient is
     * written after a literal sign, and sign pairs are folded afterwards. Type 2 with 2 and -3
     * first reads f(x)=2x+-3 and becomes f(x)=2x-3, while (x--1) becomes (x+1).
     */
    private static String formatFunctionText(String s)
    {
        ResultRecord resultrecord = new ResultRecord(s);
        StringBuffer stringbuffer = new StringBuffer("f(x)=");
        Stats stats1 = resultrecord.stats;
        String s1 = formatNumber(stats1.a, 3D);
        String s2 = formatNumber(stats1.b, 3D);
        String s3 = formatNumber(stats1.c, 3D);
        String s4 = formatNumber(stats1.d, 3D);
        switch(stats1.type)
        {
        case 1:
            stringbuffer.append(s1).append("x\262+").append(s2).append("x+").append(s3);
            break;

        case 2:
            stringbuffer.append(s1).append("x+").append(s2);
            break;

        case 3:
            stringbuffer.append(s1).append("x\263+").append(s2).append("x\262+").append(s3).append("x+").append(s4);
            break;

        case 4:
            stringbuffer.append(s1).append("(x-").append(s2).append(")(x-").append(s3).append(")(x-").append(s4).append(")");
            break;

        case 7:
            stringbuffer.append(s1).append("(x-").append(s2).append(")");
            break;

        case 8:
            stringbuffer.append(s1).append("(x-").append(s2).append(")+").append(s3);
            break;

        case 9:
            stringbuffer.append(s1).append("(x-").append(s2).append(")(x-").append(s3).append(")");
            break;

        case 10:
            stringbuffer.append(s1).append("(x-").append(s2).append(")\262+").append(s3);
            break;

        case 6:
            stringbuffer.append(s1);
            break;

        case 11:
            stringbuffer.append(s1).append("/x\262");
            break;

        case 5:
            stringbuffer.append(s1).append("/x");
            break;

        case 13:
            stringbuffer.append(s1).append("#");
            break;

        case 14:
            stringbuffer.append(s1).append("sin(").append(s2).append("x)");
            break;

        case 15:
            stringbuffer.append(s1).append("cos(").append(s2).append("x)");
            break;

        default:
            break;
        }
        String s5;
        // "+-" becomes "-", "--" becomes "+"
        for(int i = (s5 = stringbuffer.toString()).indexOf("+-"); i >= 0; i = s5.indexOf("+-"))
        {
            s5 = (new StringBuffer()).append(s5.substring(0, i)).append(s5.substring(i + 1, s5.length())).toString();
        }

        for(int j = s5.indexOf("--"); j >= 0; j = s5.indexOf("--"))
        {
            s5 = (new StringBuffer()).append(s5.substring(0, j)).append("+").append(s5.substring(j + 2, s5.length())).toString();
        }

        return s5;
    }

    /**
     * Snapshot used for saving and sending: the function, a label from ScoreItem.fullName, the
     * mode, the origin offsets and the mode's extra values that loadDrawing reads back.
     */
    public final ResultRecord captureState()
    {
        ResultRecord resultrecord;
        (resultrecord = new ResultRecord(currentFunction)).label = ScoreItem.fullName;
        resultrecord.mode = mode;
        int i = viewWidth / 2;
        int j = plotHeight / 2 + headerHeight;
        // Offsets are truncated to whole units. With centre 120 and scale 8, originX 84 stores 4.5
        // as 4 and reloads at 88.
        resultrecord.rank = (int)((double)(i - originX) / xScale);
        resultrecord.attempts = (int)((double)(j - originY) / yScale);
        switch(resultrecord.mode)
        {
        case 2:
            resultrecord.primaryValue = offsetConstant;
            resultrecord.secondaryValue = domainMin;
            resultrecord.tertiaryValue = domainMax;
            break;

        case 4:
            resultrecord.primaryValue = traceX;
            break;

        default:
            break;
        }
        return resultrecord;
    }

    /**
     * Dispatches on numeric event codes. 10004 performs a confirmed deletion, 10005 returns to the
     * lists, and 10006 and 10007 clear the pending-alert count and open the inbox or the canvas.
     * 10008 stores an incoming drawing, and 10009 to 10011 show sending results as timed alerts.
     */
    public final void HandleEvent(int i, Object obj, Object obj1, Object obj2)
    {
        switch(i)
        {
        case 10004:
            switch(menuScreen.getSelectedIndex())
            {
            // List 5 means the deletion targets inboxIndex; list 8 means it targets archiveIndex.
            // Afterwards the list is rebuilt and the cursor adjusted.
            case 5:
                refreshPending = true;
                showInboxMenu();
                deleteDrawing(inboxDb, inboxIndex);
                refreshInboxMenu();
                menuScreen.setCursor(0);
                if(!inboxDb.isEmpty())
                {
                    menuScreen.setSelected(4);
                    menuScreen.show();
                } else
                {
                    menuScreen.setSelected(3);
                    menuScreen.show();
                }
                menuScreen.setSelected(4);
                break;

            case 8:
                deleteDrawing(archiveDb, archiveIndex);
                refreshArchiveMenu();
                if(!archiveDb.isEmpty())
                {
                    menuScreen.setCursor(menuScreen.getCursor() - 1);
                } else
                {
                    menuScreen.setCursor(0);
                    menuScreen.setSelected(6);
                    menuScreen.show();
                }
                menuScreen.setSelected(8);
                break;
            }
            display.setCurrent(menuScreen);
            return;

        case 10005:
            display.setCurrent(menuScreen);
            return;

        case 10006:
            AlertController.pendingAlerts = 0;
            refreshPending = true;
            showInboxMenu();
            return;

        case 10007:
            AlertController.pendingAlerts = 0;
            display.setCurrent(this);
            return;

        // obj is the serialized drawing, obj1 the sender and obj2 the time it arrived. The sender
        // becomes the label, or is appended in brackets to an existing label.
        case 10008:
            ResultRecord resultrecord = new ResultRecord((String)obj);
            String s = (String)obj1;
            Date date = (Date)obj2;
            if(resultrecord.label.equals(""))
            {
                resultrecord.label = (new StringBuffer()).append("").append(s).toString();
            } else
            {
                resultrecord.label = (new StringBuffer()).append(resultrecord.label).append(" (").append(s).append(")").toString();
            }
            resultrecord.date = new Date(date.getTime());
            String s1 = resultrecord.label;
            // findFreeSlot(0) returning -1 means the inbox cannot take the drawing. The code then
            // skips storing it and ends with an error alert saying it was discarded.
            int j = inboxDb.findFreeSlot(0);
            if(j != -1)
            {
                if(inboxDb.slots[j] != null)
                {
                    inboxDb.removeEntry(j);
                }
                RecordItem recorditem;
                (recorditem = new RecordItem(resultrecord)).index = j;
                inboxDb.addEntry(recorditem);
                refreshPending = true;
            }
            // If the splash screen is showing, it is finished first. When slot 0 of the setup
            // store is empty, the method returns without an alert.
            if(MathGraph.splashScreen != null && MathGraph.splashScreen.isShown())
            {
                boolean flag = MathGraph.setupStore.slots[0] == null;
                MathGraph.instance.splashFinished();
                if(flag)
                {
                    return;
                }
            }
            if(j >= 0)
            {
                AlertController alertcontroller = new AlertController((short)2, this);
                String s2;
                // A single pending drawing names its sender; otherwise the alert shows the pending
                // count plus one.
                if(AlertController.pendingAlerts < 1)
                {
                    s2 = (new StringBuffer()).append("A new drawing was recived from ").append(s1).append(" and added to the inbox.").toString();
                } else
                {
                    s2 = (new StringBuffer()).append("There are ").append(AlertController.pendingAlerts + 1).append(" new drawings in your inbox.").toString();
                }
                alertcontroller.showAlert("New Drawing Recieved", s2);
                return;
            }
            String s3 = (new StringBuffer()).append("A new drawing sent by ").append(s1).append(" was discarded - Delete items from the inbox!").toString();
            AlertController.showTimedAlert("SMS Inbox Full!", s3, Alert.FOREVER, AlertType.ERROR, this);
            break;

        case 10009:
            AlertController.showTimedAlert("Message Sent", "Drawing Successfully Sent", 2000, AlertType.INFO, this);
            return;

        case 10010:
            AlertController.showTimedAlert("Message Sent", "Link Successfully Sent", 2000, AlertType.INFO, this);
            return;

        case 10011:
            AlertController.showTimedAlert("Error", "Sending Failed", 2000, AlertType.ERROR, this);
            return;

        default:
            break;
        }
    }

    /**
     * Rebuilds list 4 from inboxDb with the newest first. Each row shows the formula, the sender
     * and the date and time. It does nothing until the lists exist, and it also marks the Inbox
     * entry of the SMS list as empty or full.
     */
    public final void refreshInboxMenu()
    {
        if(menuScreen == null || menuScreen.itemAt(4) == null)
        {
            return;
        }
        // The row count is capped at capacity, so the label arrays never exceed the store's slot
        // count.
        int i = inboxDb.size;
        if(i > inboxDb.capacity)
        {
            i = inboxDb.capacity;
        }
        if(inboxDb.isEmpty())
        {
            shareMenuItems[1] = "Inbox (empty)";
        } else
        if(inboxDb.isFull())
        {
            shareMenuItems[1] = "Inbox (full)";
        } else
        {
            shareMenuItems[1] = "Inbox";
        }
        menuScreen.itemAt(4).labels = new String[i + 1];
        menuScreen.itemAt(4).subLabels = new String[2][i + 1];
        menuScreen.itemAt(4).labels[0] = "return";
        menuScreen.itemAt(4).subLabels[0][0] = null;
        menuScreen.itemAt(4).subLabels[1][0] = null;
        // newest messages first
        for(int j = 1; j <= inboxDb.capacity && i > 0; j++)
        {
            // Row j shows slot size - j, the same mapping handleKey uses when loading row j.
            int j1 = inboxDb.size - j;
            if(inboxDb.slots[j1] != null)
            {
                ResultRecord resultrecord = ((RecordItem)inboxDb.slots[j1]).result;
                Calendar calendar;
                (calendar = Calendar.getInstance()).setTime(resultrecord.date);
                menuScreen.itemAt(4).labels[j] = (new StringBuffer()).append("").append(j).append(") ").append(formatFunctionText(((RecordItem)inboxDb.slots[j1]).result.serialize())).toString();
                menuScreen.itemAt(4).subLabels[0][j] = (new StringBuffer()).append("    ").append(((RecordItem)inboxDb.slots[j1]).result.label).toString();
                StringBuffer stringbuffer = new StringBuffer();
                // dateFormat 1 gives month.day.year, 2 gives year.month.day, and any other value
                // gives day.month.year; Calendar months are zero-based, hence the +1.
                switch(ScoreItem.dateFormat)
                {
                case 1:
                    stringbuffer.append(calendar.get(Calendar.MONTH) + 1).append(".").append(calendar.get(Calendar.DAY_OF_MONTH)).append(".").append(calendar.get(Calendar.YEAR));
                    break;

                case 2:
                    stringbuffer.append(calendar.get(Calendar.YEAR)).append(".").append(calendar.get(Calendar.MONTH) + 1).append(".").append(calendar.get(Calendar.DAY_OF_MONTH));
                    break;

                default:
                    stringbuffer.append(calendar.get(Calendar.DAY_OF_MONTH)).append(".").append(calendar.get(Calendar.MONTH) + 1).append(".").append(calendar.get(Calendar.YEAR));
                    break;
                }
                StringBuffer stringbuffer1 = new StringBuffer();
                // timeFormat 1 gives a 12-hour clock that shows hour 0 as 12, so 13:05 becomes
                // 1:05 and 0:07 becomes 12:07. Minutes are padded to two digits.
                String s = (new StringBuffer()).append("").append(calendar.get(Calendar.MINUTE)).toString();
                int l = calendar.get(Calendar.HOUR_OF_DAY);
                if(ScoreItem.timeFormat == 1 && (l %= 12) == 0)
                {
                    l = 12;
                }
                if(s.length() == 1)
                {
                    s = (new StringBuffer()).append("0").append(s).toString();
                }
                stringbuffer1.append(l).append(":").append(s);
                menuScreen.itemAt(4).subLabels[1][j] = (new StringBuffer()).append("    ").append(stringbuffer.toString()).append(" ").append(stringbuffer1.toString()).toString();
                i--;
            }
        }

        // Row k1 - l2 gets the colour for slot l2 - 1, which is the same reversed order as the
        // labels. Unread and read messages get different colours, and row 0 ("return") has its
        // own.
        int ai[];
        (ai = new int[inboxDb.size + 1])[0] = -7829368;
        int k1 = menuScreen.itemAt(4).labels.length;
        for(int l2 = 1; l2 < k1; l2++)
        {
            if(((RecordItem)inboxDb.slots[l2 - 1]).unread)
            {
                ai[k1 - l2] = -16776961;
            } else
            {
                ai[k1 - l2] = -16777216;
            }
        }

        menuScreen.itemAt(4).colors = ai;
        refreshPending = false;
    }

    /**
     * Rebuilds list 7 from archiveDb in reverse slot order and also updates the Load entry to show
     * an empty or full archive.
     */
    private void refreshArchiveMenu()
    {
        int i = archiveDb.size;
        if(i > archiveDb.capacity)
        {
            i = archiveDb.capacity;
        }
        if(archiveDb.isEmpty())
        {
            archiveMenuItems[1] = "Load (archive empty)";
        } else
        if(archiveDb.isFull())
        {
            archiveMenuItems[1] = "Load (archive full)";
        } else
        {
            archiveMenuItems[1] = "Load";
        }
        menuScreen.itemAt(7).labels = new String[i + 1];
        menuScreen.itemAt(7).labels[0] = "return";
        // Slot k goes to row labels.length - k - 1, so with slots 0 to size - 1 in use, row j
        // holds slot size - j, as handleKey expects.
        for(int k = 0; k < archiveDb.capacity && i > 0; k++)
        {
            if(archiveDb.slots[k] != null)
            {
                int j = menuScreen.itemAt(7).labels.length - k - 1;
                menuScreen.itemAt(7).labels[j] = formatFunctionText(((RecordItem)archiveDb.slots[k]).result.serialize());
                i--;
            }
        }

        // List 8 shares the same array, so the load and delete lists always show identical rows.
        menuScreen.itemAt(8).labels = menuScreen.itemAt(7).labels;
    }

    /**
     * Resets the header to one line and opens list 4, rebuilding it first if refreshPending is
     * set. Before the lists exist, it stores the request in pendingAction and shows the canvas so
     * showNotify can complete it.
     */
    private void showInboxMenu()
    {
        setLayout(17 + 1 * lineHeight + 1);
        if(menuScreen != null)
        {
            if(refreshPending)
            {
                refreshInboxMenu();
            }
            menuScreen.setSelected(4);
            menuScreen.show();
            return;
        } else
        {
            pendingAction = 4;
            display.setCurrent(this);
            return;
        }
    }

    /**
     * Key handler for the list screen. FIRE acts on the selected list k and the cursor row j,
     * while the soft keys (-9999 or pound, -9998 or star) move between lists or back to the
     * canvas. Paths that break out of the outer switch end by switching back to the canvas.
     */
    public final void handleKey(int i)
    {
        switch(getGameAction(i))
        {
        case Canvas.FIRE:
            int j = menuScreen.getCursor();
            int k;
            if((k = menuScreen.getSelectedIndex()) == 0)
            {
                // Template rows 1 to 14 map, in list order, to types 6, 2, 7, 8, 1, 9, 10, 3, 4,
                // 5, 11, 13, 14 and 15, each with sample coefficients. Row 0 goes to the main list
                // instead.
                if(j == 0)
                {
                    menuScreen.setSelected(2);
                } else
                if(j == 5)
                {
                    currentFunction = new Stats(1, 2D, 3D, -5D, 0.0D);
                } else
                if(j == 2)
                {
                    currentFunction = new Stats(2, 2D, 3D, 0.0D, 0.0D);
                } else
                if(j == 8)
                {
                    currentFunction = new Stats(3, 2D, 3D, -5D, 3D);
                } else
                if(j == 9)
                {
                    currentFunction = new Stats(4, 1.0D, 1.0D, -3D, 2D);
                } else
                if(j == 10)
                {
                    currentFunction = new Stats(5, 10D, 0.0D, 0.0D, 0.0D);
                } else
                if(j == 1)
                {
                    currentFunction = new Stats(6, 2D, 0.0D, 0.0D, 0.0D);
                } else
                if(j == 3)
                {
                    currentFunction = new Stats(7, 2D, 3D, 0.0D, 3D);
                } else
                if(j == 4)
                {
                    currentFunction = new Stats(8, 1.0D, 1.0D, -3D, 0.0D);
                } else
                if(j == 6)
                {
                    currentFunction = new Stats(9, 1.0D, 2D, 3D, 0.0D);
                } else
                if(j == 7)
                {
                    currentFunction = new Stats(10, 2D, 3D, -5D, 0.0D);
                } else
                if(j == 11)
                {
                    currentFunction = new Stats(11, 1.0D, 0.0D, 0.0D, 0.0D);
                } else
                if(j == 12)
                {
                    currentFunction = new Stats(13, 1.0D, 0.0D, 0.0D, 0.0D);
                } else
                if(j == 13)
                {
                    currentFunction = new Stats(14, 5D, 2D, 0.0D, 0.0D);
                } else
                if(j == 14)
                {
                    currentFunction = new Stats(15, 5D, 2D, 0.0D, 0.0D);
                }
                menuScreen.switchTo(this);
                if(menuScreen.getSelectedIndex() == 4)
                {
                    refreshPending = true;
                } else
                if(menuScreen.getSelectedIndex() == 0)
                {
                    menuScreen.itemAt(0).firstSelectable = 0;
                    menuScreen.setSelected(-1);
                }
                if(j != 0)
                {
                    centerOrigin();
                }
                cursorRow = 2;
                return;
            }
            // Cursor rows 6, 7 and 8 are shifted by two to reach codes 8, 9 and 10, so codes 6 and
            // 7 are never produced.
            if(k == 2)
            {
                // the main menu hides "Help"/"About" positions 6 and 7
                if(j >= 6)
                {
                    j++;
                }
                if(j >= 7)
                {
                    j++;
                }
                if(j == 0)
                {
                    break;
                }
                if(j == 1)
                {
                    menuScreen.setSelected(0);
                    return;
                }
                if(j == 2)
                {
                    menuScreen.setSelected(1);
                    return;
                }
                if(j == 3)
                {
                    if(refreshPending)
                    {
                        refreshInboxMenu();
                    }
                    menuScreen.setSelected(3);
                    return;
                }
                // The archive store is opened on first use, and its list is rebuilt only while
                // archiveDirty is set.
                if(j == 4)
                {
                    if(archiveDirty)
                    {
                        if(archiveDb == null)
                        {
                            archiveDb = new ItemFactory("archive_db", MathGraph.MAX_ARCHIVE_RMS_SIZE);
                        }
                        refreshArchiveMenu();
                        archiveDirty = false;
                    }
                    menuScreen.setSelected(6);
                    return;
                }
                if(j == 5)
                {
                    menuScreen.switchTo(MathGraph.instance.get_formSetup());
                    return;
                }
                if(j != 6 && j != 7)
                {
                    if(j == 8)
                    {
                        menuScreen.switchTo(MathGraph.instance.get_Help_Form());
                        return;
                    }
                    if(j == 9)
                    {
                        menuScreen.switchTo(MathGraph.instance.get_About_Form());
                        return;
                    }
                    if(j == 10)
                    {
                        MathGraph.instance.exitApp();
                        return;
                    }
                }
            } else
            if(k == 3)
            {
                // SMS list: the Inbox row opens only when the inbox holds something; the other two
                // rows open the send forms.
                if(j == 0)
                {
                    menuScreen.setSelected(2);
                    return;
                }
                if(j == 1)
                {
                    if(!inboxDb.isEmpty())
                    {
                        showInboxMenu();
                        return;
                    }
                } else
                {
                    if(j == 2)
                    {
                        menuScreen.switchTo(MathGraph.instance.getSendDrawingForm());
                        return;
                    }
                    if(j == 3)
                    {
                        menuScreen.switchTo(MathGraph.instance.getSendGraphForm());
                        return;
                    }
                }
            } else
            if(k == 5)
            {
                // Options for one inbox message: load it into the canvas or ask to confirm its
                // deletion, which HandleEvent then carries out.
                if(j == 0)
                {
                    menuScreen.setSelected(4);
                    return;
                }
                if(j == 1)
                {
                    refreshPending = true;
                    loadDrawing(inboxDb, inboxIndex);
                    menuScreen.switchTo(this);
                    cursorRow = 2;
                    return;
                }
                if(j == 2)
                {
                    AlertController alertcontroller = new AlertController((short)3, this);
                    alertcontroller.showAlert("Confirmation", "Are You Sure?");
                    return;
                }
            } else
            if(k == 4)
            {
                // Row j of the inbox list is slot size - j, matching the order used by
                // refreshInboxMenu.
                if(j == 0)
                {
                    menuScreen.setSelected(3);
                    return;
                }
                refreshPending = true;
                loadDrawing(inboxDb, inboxDb.size - j);
                menuScreen.switchTo(this);
                cursorRow = 2;
                return;
            } else
            if(k == 6)
            {
                // Archive options. Load and Delete open the shared lists only when the archive has
                // entries.
                if(j == 0)
                {
                    menuScreen.setSelected(2);
                    return;
                }
                if(j == 1)
                {
                    if(!archiveDb.isEmpty())
                    {
                        menuScreen.setSelected(7);
                        return;
                    }
                } else
                {
                    if(j == 2)
                    {
                        // Save uses the first free slot. When there is none, an error alert is
                        // shown for 4 seconds and nothing is saved.
                        int l;
                        if((l = archiveDb.findFreeSlot(0)) == -1)
                        {
                            String s = "No more saving space - please delete some drawings";
                            AlertController.showTimedAlert("Error Saving", s, 4000, AlertType.ERROR, this);
                            return;
                        }
                        saveDrawing(archiveDb, l);
                        refreshArchiveMenu();
                        menuScreen.switchTo(this);
                        cursorRow = 2;
                        return;
                    }
                    if(j == 3 && !archiveDb.isEmpty())
                    {
                        menuScreen.setSelected(8);
                        return;
                    }
                }
            } else
            if(k == 7)
            {
                // Row j of the archive load list is slot size - j, the same mapping used when the
                // list was built.
                if(j == 0)
                {
                    menuScreen.setSelected(6);
                    return;
                }
                loadDrawing(archiveDb, archiveDb.size - j);
                menuScreen.switchTo(this);
                cursorRow = 2;
                return;
            } else
            if(k == 8)
            {
                // Stores the slot and asks for confirmation; the deletion itself happens in
                // HandleEvent under code 10004.
                if(j == 0)
                {
                    menuScreen.setSelected(6);
                    return;
                }
                archiveIndex = (short)(archiveDb.size - j);
                AlertController alertcontroller1 = new AlertController((short)3, this);
                alertcontroller1.showAlert("Confirmation", "Are You Sure?");
                return;
            } else
            if(k == 1)
            {
                // Information rows 1 to 4 set modes 1 to 4. Row 0 keeps the mode but still returns
                // to the canvas, where showNotify resizes the header for the mode.
                if(j == 1)
                {
                    mode = 1;
                } else
                if(j == 2)
                {
                    mode = 2;
                } else
                if(j == 3)
                {
                    mode = 3;
                } else
                if(j == 4)
                {
                    mode = 4;
                }
                cursorRow = 2;
                menuScreen.switchTo(this);
            }
            return;

        // Soft-key handling per list. Each list maps the two soft keys to its neighbours or back
        // to the canvas; other keys do nothing.
        default:
            int key = translateKey(i);
            switch(menuScreen.getSelectedIndex())
            {
            case 0:
                if(currentFunction != null)
                {
                    switch(key)
                    {
                    case -9999:
                    case Canvas.KEY_POUND:
                        menuScreen.setSelected(1);
                        menuScreen.show();
                        return;

                    case -9998:
                    case Canvas.KEY_STAR:
                        menuScreen.setSelected(2);
                        menuScreen.show();
                        break;

                    default:
                        break;
                    }
                    return;
                }
                return;

            case 1:
                switch(key)
                {
                case -9999:
                case Canvas.KEY_POUND:
                    menuScreen.switchTo(this);
                    return;

                case -9998:
                case Canvas.KEY_STAR:
                    menuScreen.setSelected(2);
                    menuScreen.show();
                    return;

                default:
                    return;
                }

            case 2:
                switch(key)
                {
                case -9999:
                case Canvas.KEY_POUND:
                    menuScreen.setSelected(0);
                    menuScreen.show();
                    break;

                case -9998:
                case Canvas.KEY_STAR:
                    menuScreen.switchTo(this);
                    return;

                default:
                    break;
                }
                return;

            case 3:
            case 5:
            case 6:
            case 7:
            case 8:
                switch(key)
                {
                case -9999:
                case Canvas.KEY_POUND:
                    menuScreen.setSelected(0);
                    menuScreen.show();
                    break;

                case -9998:
                case Canvas.KEY_STAR:
                    menuScreen.setSelected(2);
                    menuScreen.show();
                    return;

                default:
                    break;
                }
                return;

            // Pound on a message row stores its slot and opens the options list; on the return row
            // it does nothing.
            case 4:
                switch(key)
                {
                case -9999:
                case Canvas.KEY_POUND:
                    if(menuScreen.getCursor() > 0)
                    {
                        inboxIndex = (short)(inboxDb.size - menuScreen.getCursor());
                        menuScreen.setSelected(5);
                        menuScreen.show();
                    }
                    break;

                case -9998:
                case Canvas.KEY_STAR:
                    menuScreen.setSelected(2);
                    menuScreen.show();
                    return;

                default:
                    break;
                }
                return;

            default:
                return;
            }
        }
        menuScreen.switchTo(this);
    }

    /**
     * Receives edited values from the coefficient form in display form. Each non-zero value is
     * rounded to roundDigits and zero is kept as it is. The display negations are then undone so
     * the stored factored form matches evaluateFunction; coefficient e is left untouched.
     */
    public final void setCoefficients(double d, double d1, double d2, double d3)
    {
        currentFunction.a = d == 0.0D ? 0.0D : roundTo(d, roundDigits);
        currentFunction.b = d1 == 0.0D ? 0.0D : roundTo(d1, roundDigits);
        currentFunction.c = d2 == 0.0D ? 0.0D : roundTo(d2, roundDigits);
        currentFunction.d = d3 == 0.0D ? 0.0D : roundTo(d3, roundDigits);
        if(currentFunction.type == 4 || currentFunction.type == 7 || currentFunction.type == 9)
        {
            currentFunction.b = -currentFunction.b;
            currentFunction.c = -currentFunction.c;
            currentFunction.d = -currentFunction.d;
        }
        if(currentFunction.type == 10 || currentFunction.type == 8)
        {
            currentFunction.b = -currentFunction.b;
        }
        repaint();
    }

    /**
     * Rounds half away from zero to d1 decimals by adding half a unit in the value's direction and
     * truncating through a long. roundTo(2.3456, 3) computes (2.3456 + 0.0005) * 1000 = 2346.1,
     * truncates to 2346 and returns 2.346; -2.3456 gives -2.346 the same way.
     */
    private static double roundTo(double d, double d1)
    {
        if(d > 0.0D)
        {
            return (double)(long)((d + 0.5D / power(10D, d1)) * power(10D, d1)) / power(10D, d1);
        } else
        {
            return (double)(long)((d - 0.5D / power(10D, d1)) * power(10D, d1)) / power(10D, d1);
        }
    }

    /**
     * Rounds like roundTo, then drops the decimal part of whole results, so 2.0 prints as 2 and
     * 2.5 as 2.5.
     */
    private static String formatNumber(double d, double d1)
    {
        double d2 = roundTo(d, d1);
        if(d2 == (double)(int)d2)
        {
            return (new StringBuffer()).append("").append((int)d2).toString();
        } else
        {
            return (new StringBuffer()).append("").append(d2).toString();
        }
    }

    /**
     * Static, so the value is shared by every instance. It sets the step used by coefficient keys,
     * trace and bound moves, and the coefficient form.
     */
    public static void setStep(double d)
    {
        stepSize = d;
    }

}
