/*
 * Each test feeds lines from the examples directory, or edited copies of them, to
 * NoblesseFileHandler's static parsers and checks the static lists those parsers fill. Those lists
 * outlive each call and each test, so the three that later calls add to are emptied before every
 * test. MassData, ResultsData and CommandsData are left for each NCC parse to refill. The last
 * test relies on NobRawData keeping another file's rows between calls.
 */
package ToolBox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

public class NoblesseFileHandlerTest{

    /**
     * Copies into an ArrayList because Arrays.asList is fixed-size and the retain test removes
     * lines from the result; the path is relative to the working directory, so the tests must run
     * from the project root.
     */
    static ArrayList<String> Lines(String Name){
        return new ArrayList<>(Arrays.asList(Tools.LineRead(new File("examples", Name))));
    }

    @Before
    public void clearAppendedLists(){
        NoblesseFileHandler.NobRawData.clear();
        NoblesseFileHandler.StepDetectorCombo.clear();
        NoblesseFileHandler.LinFit.clear();
    }

    // 'M' steps offset by 100 against 'Z', the second pair, the ID 0 copy and variable-number order.
    @Test
    public void nccFileFillsMassResultsAndCommands(){
        NoblesseFileHandler.NoblesseNCCFile(Lines("sample.ncc"), new ArrayList<String>());
        assertEquals(Arrays.asList("#1,101,2,2,0,Ar40", "#2,1,0,999,999,Ar36", "#3,101,2,2,0,Ar39"), NoblesseFileHandler.MassData);
        assertEquals(Arrays.asList("Ar40 total,#1", "Ar36 blank,#2"), NoblesseFileHandler.ResultsData);
        assertEquals(6, NoblesseFileHandler.CommandsData.size());
    }

    @Test
    public void nccRetainNotTrueAndSecondFileReplacesFirst(){
        NoblesseFileHandler.NoblesseNCCFile(Lines("sample.ncc"), new ArrayList<String>());
        ArrayList<String> Second = Lines("sample.ncc");
        Second.removeIf(S -> S.endsWith(" retained"));
        // The #2 text is padded to exactly 36 chars, one short of a second pair at char 36.
        Second.replaceAll(S -> S.replace("Retain,TRUE", "Retain,FALSE").replace("#2 = Cup   Z", "#2 = Cup   M")
            .replace("St:  1  Det:   0\"", "St:  1  Det:   0       \""));
        NoblesseFileHandler.NoblesseNCCFile(Second, new ArrayList<String>());
        // Against the first parse, only #2 changes: its step goes from 1 to 101 as the M cup adds
        // 100, so the second file's data replaced the first's rather than being added to it.
        assertEquals(Arrays.asList("#1,101,2,2,0,Ar40", "#2,101,0,999,999,Ar36", "#3,101,2,2,0,Ar39"), NoblesseFileHandler.MassData);
        assertEquals(2, NoblesseFileHandler.ResultsData.size());
        assertEquals(6, NoblesseFileHandler.CommandsData.size());
    }

    @Test
    public void rawDataFileIsStoredAndFittedPerStepAndDetector(){
        NoblesseFileHandler.NoblesseRAWData(Lines("sample.txt"));
        assertEquals("run7", NoblesseFileHandler.mdfName);
        assertEquals(9, NoblesseFileHandler.NobRawData.size());
        assertEquals("1.00,0.50,2.00,5,1", NoblesseFileHandler.NobRawData.get(0));
        assertEquals(Arrays.asList("1,0", "1,1", "1,2", "2,0", "2,1", "2,2", "3,0", "3,1", "3,2"), NoblesseFileHandler.StepDetectorCombo);
        // Step 3 has a single row, so it gets no fit.
        assertEquals(6, NoblesseFileHandler.LinFit.size());
        assertFalse(NoblesseFileHandler.LinFit.get(5).startsWith("3,"));
        // LinFit entries read step,detector,slope,slope error,intercept,intercept error, so index
        // 2 is the slope and index 4 the intercept.
        String [] Fit = NoblesseFileHandler.LinFit.get(0).split(",");
        assertEquals("1", Fit[0]);
        assertEquals("0", Fit[1]);
        assertEquals(0.0098, Double.parseDouble(Fit[2]), 1e-9);
        assertEquals(0.957, Double.parseDouble(Fit[4]), 1e-9);
    }

    // Each fit uses all of this file's rows of its step, with a header before the data and
    // another file's rows already in NobRawData.
    @Test
    public void rawDataFitUsesAllAndOnlyThisFilesRows(){
        ArrayList<String> Run = new ArrayList<>(Arrays.asList("\"C:\\data\\run7.mdf\"",
            "Time offset to data aquisition start ,0", "Spare text", "\"\"",
            "1.0,0,1", "5.0,10,2", "2.0,20,1", "5.0,30,2", "4.0,40,1", "5.0,50,2", "8.0,60,1", "5.0,70,2"));
        NoblesseFileHandler.NoblesseRAWData(Run);
        String First = NoblesseFileHandler.LinFit.get(0);
        String [] Fit = First.split(",");
        // Step 1's rows give x 0,20,40,60 from the second field and y 1,2,4,8 from the first: Sxy
        // 230 over Sxx 2000 is slope 0.115, and 3.75 - 0.115·30 gives intercept 0.3.
        assertEquals(0.115, Double.parseDouble(Fit[2]), 1e-9);
        assertEquals(0.3, Double.parseDouble(Fit[4]), 1e-9);

        NoblesseFileHandler.NoblesseRAWData(Lines("sample.txt"));
        // Only LinFit is cleared, so get(0) is this call's first fit while the sample file's rows
        // stay in NobRawData.
        NoblesseFileHandler.LinFit.clear();
        NoblesseFileHandler.NoblesseRAWData(Run);
        assertEquals(First, NoblesseFileHandler.LinFit.get(0));
    }
}
