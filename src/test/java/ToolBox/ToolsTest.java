/*
 * Checks Tools' static helpers against hand-worked numbers: averages and spreads, the
 * least-squares fit and its sigma-clipped form, file name splitting, line reading, and the open
 * and save file choosers. The chooser test has a daemon thread answer each modal dialog, because
 * OpenFile and SaveFile block until the dialog closes.
 */
package ToolBox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.awt.Window;
import java.io.File;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class ToolsTest{

    @Test
    public void summaryStatistics(){
        Double [] A = {1.0, 2.0, 3.0};
        ArrayList<Double> L = new ArrayList<>(Arrays.asList(A));
        assertEquals(2.0, Tools.average(A), 1e-12);
        assertEquals(2.0, Tools.ArrayList_average(L), 1e-12);
        // The spread divides by n-1: squared deviations 1+0+1 over 2 give 1, and the standard
        // error is that over √3; ErrSubProp adds in quadrature, √(9+16)=5.
        assertEquals(1.0, Tools.ArrayList_SD(L), 1e-12);
        assertEquals(1.0, Tools.StdDev(A), 1e-12);
        assertEquals(1/Math.sqrt(3), Tools.StandardError(A), 1e-12);
        assertEquals(5.0, Tools.ErrSubProp(new Double [] {3.0, 4.0}), 1e-12);
    }

    @Test
    public void bestFitLinear(){
        // For these points Sxy 9.7 over Sxx 5 gives slope 1.94 and intercept 5-1.94·2.5=0.15;
        // residual variance 0.082/2 gives intercept error √(0.041·1.5) in Fit[2], slope error
        // √(0.041/5) in Fit[3], and r² as 1-0.082/18.9 in Fit[4].
        Double [] Fit = Tools.getBestFitLinear(new Double [] {1.0, 2.0, 3.0, 4.0}, new Double [] {2.1, 3.9, 6.2, 7.8});
        assertEquals(1.94, Fit[0], 1e-9);
        assertEquals(0.15, Fit[1], 1e-9);
        assertEquals(0.24799193535, Fit[2], 1e-9);
        assertEquals(0.09055385138, Fit[3], 1e-9);
        assertEquals(0.99566137566, Fit[4], 1e-9);
    }

    @Test
    public void sigmaClipDropsTheOutlier(){
        Double [] Noise = {0.1, -0.1, 0.05, -0.05, 0.0};
        Double [] X = new Double[30];
        Double [] Y = new Double[30];
        for (int i = 0; i < 30; i++){
            X[i] = (double) i;
            Y[i] = 2*X[i]+1+Noise[i%5];
        }
        Y[10] = Y[10]+50;
        Double [] Fit = Tools.SigmaClip(X, Y);
        assertEquals(1.99980486294, Fit[0], 1e-9);
        assertEquals(0.99941149140, Fit[1], 1e-9);
        // Fit[4] is 1 here, where ReturnSigmaClip keeps 29 of 30 points, and 0 in the next test,
        // where no point is dropped.
        assertEquals(1.0, Fit[4], 0);
        assertEquals(1.0, Fit[8], 0);
        String [] Kept = Tools.ReturnSigmaClip(X, Y);
        assertEquals(29, Kept.length);
        // Kept strings are y then x: Y[0] is 2·0+1+0.1=1.1 at x 0.0.
        assertEquals("1.1,0.0", Kept[0]);
        assertFalse(Arrays.stream(Kept).anyMatch(S -> S.endsWith(",10.0")));
    }

    // A zero threshold (points exactly on a line) or a NaN one (two points) keeps every point.
    @Test
    public void sigmaClipKeepsAllPointsWithoutSpread(){
        Double [] Fit = Tools.SigmaClip(new Double [] {0.0, 1.0, 2.0, 3.0}, new Double [] {1.0, 3.0, 5.0, 7.0});
        assertEquals(2.0, Fit[0], 1e-12);
        assertEquals(0.0, Fit[4], 0);
        assertEquals(2, Tools.ReturnSigmaClip(new Double [] {1.0, 2.0}, new Double [] {1.0, 5.0}).length);
        // The line through the two points has slope (5-1)/(2-1)=4.
        assertEquals(4.0, Tools.SigmaClip(new Double [] {1.0, 2.0}, new Double [] {1.0, 5.0})[0], 1e-12);
    }

    @Test
    public void fileNameParts(){
        assertEquals("txt", Tools.GetSuffix("a.b.txt"));
        // The root name is the piece just before the last dot, not everything before it; a name
        // with no dot gives empty strings for both.
        assertEquals("b", Tools.GetRootFileName("a.b.txt"));
        assertEquals("", Tools.GetSuffix("README"));
        assertEquals("", Tools.GetRootFileName("README"));
    }

    @Test
    public void lineRead(){
        String [] Lines = Tools.LineRead(new File("examples/sample.ncc"));
        assertEquals(24, Lines.length);
        assertEquals("NCC version,1", Lines[0]);
        assertThrows(UncheckedIOException.class, () -> Tools.LineRead(new File("examples/missing.ncc")));
    }

    // Answers the next file chooser that is shown: approves Chosen, or cancels when it is null.
    static void AnswerChooser(File Chosen){
        Thread T = new Thread(() -> {
            while (true){
                for (Window W : Window.getWindows()){
                    if (W instanceof JDialog && W.isShowing()){
                        JFileChooser fc = (JFileChooser) ((JDialog) W).getContentPane().getComponent(0);
                        SwingUtilities.invokeLater(() -> {
                            if (Chosen != null){
                                fc.setSelectedFile(Chosen);
                                fc.approveSelection();
                            }
                            else{
                                fc.cancelSelection();
                            }
                        });
                        // Returning after the first dialog makes each thread answer exactly one
                        // chooser.
                        return;
                    }
                }
                try {
                    Thread.sleep(50);
                }
                catch (InterruptedException ex){
                    return;
                }
            }
        });
        T.setDaemon(true);
        T.start();
    }

    /**
     * The timeout fails the test instead of hanging when a chooser is never answered.
     */
    @Test(timeout = 30000)
    public void fileChooserApprovedAndCancelled(){
        File Chosen = new File("examples/sample.ncc").getAbsoluteFile();
        AnswerChooser(Chosen);
        assertEquals(Chosen, Tools.OpenFile("NCC file", "ncc"));
        AnswerChooser(null);
        assertNull(Tools.SaveFile("NCC file", "ncc"));
    }
}
