import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import ToolBox.NoblesseFileHandler;
import ToolBox.Tools;

/**
 * Example caller: reads an NCC file and a raw data file, parses both and prints the results.
 * Run from the project root as
 *   java -cp target/classes examples/Reduce.java examples/sample.ncc examples/sample.txt
 * Given no file names, it asks for both with Tools.OpenFile.
 */
public class Reduce{
    public static void main(String[] args){
        File NccFile;
        File RawFile;
        if (args.length > 1){
            NccFile = new File(args[0]);
            RawFile = new File(args[1]);
        }
        else{
            NccFile = Tools.OpenFile("NCC file", "ncc");
            RawFile = Tools.OpenFile("Raw data file", "txt");
            if (NccFile == null || RawFile == null){
                System.exit(0);
            }
        }
        NoblesseFileHandler.NoblesseNCCFile(new ArrayList<>(Arrays.asList(Tools.LineRead(NccFile))), new ArrayList<String>());
        NoblesseFileHandler.NoblesseRAWData(new ArrayList<>(Arrays.asList(Tools.LineRead(RawFile))));

        System.out.println("MassData (#n,step1,det1,step2,det2,isotope):");
        for (String S : NoblesseFileHandler.MassData){
            System.out.println("  " + S);
        }
        System.out.println("ResultsData (label,#n):");
        for (String S : NoblesseFileHandler.ResultsData){
            System.out.println("  " + S);
        }
        System.out.println("mdfName: " + NoblesseFileHandler.mdfName);
        System.out.println("LinFit (step,detector,slope,slope error,intercept,intercept error):");
        for (String S : NoblesseFileHandler.LinFit){
            System.out.println("  " + S);
        }
        System.exit(0);
    }
}
