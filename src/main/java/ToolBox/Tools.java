/*
 * Numerical and file helpers, all static and holding no state. They cover summary statistics over
 * arrays and lists, an ordinary least-squares line with errors and r², a one-pass sigma clip built
 * on that fit, Swing file choosers and a whole-file line reader. SigmaClip and ReturnSigmaClip
 * both start from getBestFitLinear, SigmaClip also takes average and StdDev of the kept points,
 * and NoblesseFileHandler calls getBestFitLinear directly.
 */
package ToolBox;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

public class Tools{
    
    //--------------------------------------------------------------------------
    //Calculate an average of an Array of DoubleNumbers
    public static Double average(Double[] InputArray){
        // An empty array gives 0.0/0, which is NaN.
        Double average = 0.0;
       for (int i = 0; i < InputArray.length; i++){
        average = average+InputArray[i];
       }
       average = average/(InputArray.length);
       return average;
    }
    
    /**
     * Same sum-over-count as average, so an empty list gives NaN.
     */
    public static Double ArrayList_average (ArrayList<Double> array){
       Double average = 0.0;
       for (int i = 0; i < array.size(); i++){
        average = average+array.get(i);
       }
       average = average/(array.size());
       return average;
    }
    
    /**
     * Sample standard deviation with an n-1 divisor, so one value gives 0/0 = NaN.
     */
    public static Double ArrayList_SD (ArrayList<Double> array){
     
       Double Ave = 0.0;
       for (int i = 0; i < array.size(); i++){
        Ave = Ave+array.get(i);
       }
       Ave = Ave/(array.size());
       
       Double SumSqrs = 0.0;
       for (int i = 0; i < array.size(); i++){
           SumSqrs = SumSqrs+Math.pow((array.get(i)-Ave),2);
       }
       Double StdDev = Math.sqrt((SumSqrs)/(array.size()-1));
       return StdDev;
    }
    
    
    
    
    /**
     * For {1,2,3} the mean is 2, squares sum to 2, divided by 2 gives 1, so the result is 1.
     */
    public static Double StdDev(Double[] InputArray){
       Double Ave = 0.0;
       for (int i = 0; i < InputArray.length; i++){
        Ave = Ave+InputArray[i];
       }
       Ave = Ave/(InputArray.length);
       
       Double SumSqrs = 0.0;
       for (int i = 0; i < InputArray.length; i++){
           SumSqrs = SumSqrs+Math.pow((InputArray[i]-Ave),2);
       }
       Double StdDev = Math.sqrt((SumSqrs)/(InputArray.length-1));
       return StdDev;
    }
    
    /**
     * Square root of the sum of squares: {3,4} gives 5.
     */
    public static Double ErrSubProp(Double[] InputArray){
       Double Total = 0.0;
       for (int i = 0; i < InputArray.length; i++){
        Total = Total+Math.pow(InputArray[i],2);
        }
        Double Uncertainty = Math.sqrt(Total);
        return Uncertainty;
    }
    
    
    
    
    /**
     * Sample standard deviation divided by sqrt(n): {1,2,3} gives 1/sqrt(3), about 0.577.
     */
    public static Double StandardError(Double[] InputArray){
       Double Ave = 0.0;
       for (int i = 0; i < InputArray.length; i++){
        Ave = Ave+InputArray[i];
       }
       Ave = Ave/(InputArray.length);
       
       Double SumSqrs = 0.0;
       for (int i = 0; i < InputArray.length; i++){
           SumSqrs = SumSqrs+Math.pow((InputArray[i]-Ave),2);
       }
       Double StdDev = Math.sqrt((SumSqrs)/(InputArray.length-1));
       Double SE = StdDev/Math.sqrt(InputArray.length);
       return SE;
    }
    //--------------------------------------------------------------------------
    /**
     * Gets file suffix of passed string
     * @param FileName String File name with suffix
     * @return Suffix (String)
     */
    public static String GetSuffix(String FileName){
        String Suffix = "";
        // Splits on a literal dot: "a.b.txt" gives "txt" and "name" gives "". Trailing empty
        // pieces are dropped, so "name." also gives "".
        String [] data = FileName.split("\\.");
        if (data.length > 1){
            Suffix = data[data.length-1];
        }     
        return Suffix;
    }
    
    public static String GetRootFileName(String FileName){
        String RootFileName = "";
        // Takes the piece between the last two dots: "a.b.txt" gives "b" and "run.txt" gives
        // "run".
        String [] data = FileName.split("\\.");
        if (data.length > 1){
            RootFileName = data[data.length-2];
        }     
        return RootFileName;
    }
    
    //Returns { slope, intercept, intercept error, slope error, r2 }
    public static Double [] getBestFitLinear(Double [] X, Double [] Y){
        
        int ArraySize = X.length;
        double X_tot = 0.0;
        double Y_tot = 0.0;
        int i = 0;
        double Xi;
        double Yi;
        // The do-while reads X[0] before any size check, so an empty array throws
        // ArrayIndexOutOfBoundsException. Y must be at least as long as X.
        do {
            Xi = X[i];
            Yi = Y[i];
            
            X_tot = X_tot+Xi;
            Y_tot = Y_tot+Yi;
            
           i++;  
        }
         while (i < ArraySize);
        
        int num = i;
        
        double X_mean = X_tot/num;
       
        double Y_mean = Y_tot/num;
        
        double C1 = 0.0;
        double C2 = 0.0;
        double C3 = 0.0;
        double C4 = 0.0;
        
        double XiYi_tot = 0.0;
        double Xi2_tot = 0.0;
        double Yi2 = 0.0;
        i = 0;
        do {
            Xi = X[i];
            Yi = Y[i];
            
            C1 = C1+((Xi-X_mean)*(Yi-Y_mean));
            C2 = C2+((Math.pow((Xi-X_mean),2))*(Math.pow((Yi-Y_mean),2)));
            C3 = C3+(Math.pow((Xi-X_mean),2));
            C4 = C4+(Math.pow((Yi-Y_mean),2));
            
             XiYi_tot = XiYi_tot+(Xi*Yi);
             Xi2_tot = Xi2_tot+((Math.pow((Xi),2)));
             Yi2 = Yi2+(Yi*Yi);
            
           i++;  
        }
         while (i < ArraySize);
       
        // With X={0,1,2} and Y={1,3,5}: sums are 3, 9, 13 for xy and 5 for x². The slope is
        // (13-9)/(5-3)=2, the intercept 3-2·1=1, SSE 35-9-26=0, so r² is 1. Equal X values make
        // the denominator zero.
        double b1 = (XiYi_tot-(X_tot*Y_tot)/num)/(Xi2_tot-(Math.pow(X_tot,2)/num));
        double b0 = (Y_tot/num)- b1*(X_tot/num);
        double SSE = Yi2-b0*Y_tot-b1*XiYi_tot;
        double SST = Yi2-Y_tot*Y_tot/num;
        double r2 = 1 - SSE/SST;
        
        // C1, C3 and C4 are centered sums of xy, x² and y², and the residual spread is divided by
        // n-2. In the example 8-16/2=0, so both errors are 0, while two points give a zero
        // divisor.
        double SE = Math.sqrt((C4-(Math.pow(C1,2)/C3))/(num-2));
        double delta = num*Xi2_tot-Math.pow(X_tot,2);
        double ERR_b0 = SE*Math.sqrt(Xi2_tot/delta);
        double ERR_b1 = SE*Math.sqrt(num/delta);
        // Callers must mind the order: index 2 is the intercept error and index 3 the slope error.
        Double [] BestFit = { b1, b0, ERR_b0, ERR_b1, r2 };
       
        return BestFit;
    }
    
    
    /**
     * Fits once, keeps the points within 10 times the line's predicted uncertainty, then refits on
     * those points. Returns {slope, intercept, intercept err, slope err, count not kept, mean, SD,
     * SEM of kept Y, Removed}. At least one point must be kept for the refit. Only a point beyond
     * the threshold is dropped, so a point on it is kept, and all are kept when the uncertainty is
     * NaN (two points).
     */
    public static Double [] SigmaClip(Double [] X, Double [] Y){
        // A point is tested against 10 times the fit's predicted uncertainty at its own x.
        double sigma = 10;
        Double [] BF = getBestFitLinear(X, Y);
        double m = BF[0];
        double merr =BF[3];
        double c = BF[1];
        double cerr =BF[2];
        double Yerr;
        double sc;
        double Ycalc;
        double diff;
        int i = 0;
        int j = 0;
        double Removed = 0;
        
        while (i < X.length){
        Ycalc = m*X[i]+c;
        // With slope error 0.1, x 3 and intercept error 0.4, this is sqrt(0.09+0.16)=0.5, so the
        // threshold is 5.
        Yerr = Math.sqrt(Math.pow((merr*X[i]),2)+Math.pow((cerr),2));
        sc = sigma*Yerr;
        // The root of a square is the absolute residual.
        diff = Math.sqrt(Math.pow((Y[i]-Ycalc),2));
        if (!(diff > sc)){
                
                j++;
            }
        if (diff > sc){
                Removed = Removed+1;
            }
        
            i++;
        }
        // The arrays are sized by the first pass, so the second pass must repeat exactly the same
        // test to fill them.
        Double [] Xsc = new Double[j];
        Double [] Ysc = new Double[j];
        i = 0;
        j = 0;
        
        while (i < X.length){
        Ycalc = m*X[i]+c;
        Yerr = Math.sqrt(Math.pow((merr*X[i]),2)+Math.pow((cerr),2));
        sc = sigma*Yerr;
        diff = Math.sqrt(Math.pow((Y[i]-Ycalc),2));
        if (!(diff > sc)){
                Xsc[j] = X[i];
                Ysc[j] = Y[i];
                j++;
            }
            i++;
        }
        
        Double [] BFsc = getBestFitLinear(Xsc, Ysc);
        Double MeanSc = average(Ysc);
        Double SdSc = StdDev(Ysc);
        // SEM is the kept points' SD over sqrt of their count.
        Double SEMSc = SdSc/Math.sqrt(Ysc.length);
        double b1 = BFsc[0];
        double b0 = BFsc[1];
        // After the second loop i equals X.length, so this matches Removed.
        double NotKept = i-j;
        double ERR_b0 = BFsc[2];
        double ERR_b1 = BFsc[3];
        
        Double [] SCBestFit = { b1, b0, ERR_b0, ERR_b1, NotKept, MeanSc, SdSc, SEMSc, Removed };
       
     return SCBestFit;
    }    
    
     //--------------------------------------------------------------------------
    public static String [] ReturnSigmaClip(Double [] X, Double [] Y){
        // Applies the same clip as SigmaClip but does no refit. Kept points come back in input
        // order as "y,x" strings, Y first, and the array is empty when none are kept.
        double sigma = 10;
        Double [] BF = getBestFitLinear(X, Y);
        double m = BF[0];
        double merr =BF[3];
        double c = BF[1];
        double cerr =BF[2];
        double Yerr;
        double sc;
        double Ycalc;
        double diff;
        int i = 0;
        int j = 0;
        double Removed = 0;
        
        while (i < X.length){
        Ycalc = m*X[i]+c;
        Yerr = Math.sqrt(Math.pow((merr*X[i]),2)+Math.pow((cerr),2));
        sc = sigma*Yerr;
        diff = Math.sqrt(Math.pow((Y[i]-Ycalc),2));
        if (!(diff > sc)){
                
                j++;
            }
        if (diff > sc){
                Removed = Removed+1;
            }
        
            i++;
        }
        Double [] Xsc = new Double[j];
        Double [] Ysc = new Double[j];
        i = 0;
        j = 0;
        
        while (i < X.length){
        Ycalc = m*X[i]+c;
        Yerr = Math.sqrt(Math.pow((merr*X[i]),2)+Math.pow((cerr),2));
        sc = sigma*Yerr;
        diff = Math.sqrt(Math.pow((Y[i]-Ycalc),2));
        if (!(diff > sc)){
                Xsc[j] = X[i];
                Ysc[j] = Y[i];
                j++;
            }
            i++;
        }
        
        String [] RetSC = new String[j];
        
        for (i=0; i < j; i++){
           RetSC[i] = Ysc[i]+","+Xsc[i];
        }
        
     return RetSC;
    } 
    
    //--------------------------------------------------------------------------
    /**
     * Returns file based on selected characteristics
     * @param Description String File Type Description
     * @param Extension String File Suffix
     * @return filename (File)
     */    
    public static File OpenFile(String Description, String Extension){

       // Any dialog result other than approval leaves null. The extension filter only shapes the
       // list shown in the dialog.
       File filename = null;

       JFileChooser fc = new JFileChooser();
       FileNameExtensionFilter filter = new FileNameExtensionFilter(Description,Extension);         
       fc.setFileFilter(filter);
       // The chooser itself is passed as the dialog's parent component.
       int returnVal = fc.showOpenDialog(fc);

           if (returnVal == JFileChooser.APPROVE_OPTION) {

              filename = fc.getSelectedFile();
            }
       return filename;
    } 
    
    
    /**
     * Reads the file twice, the first pass only to count lines so the array can be sized. A file
     * that can't be read throws UncheckedIOException.
     */
    public static String [] LineRead(File FileName){
       // i first counts lines, then is reset and reused as the write index.
       BufferedReader br = null;
       int i = 0;
            try {
             br = new BufferedReader(new FileReader(FileName));
             String line = null;
                while ((line = br.readLine()) != null) {
                    i++;
                }
             br.close();
            } 
        catch (IOException ex) {
            throw new UncheckedIOException(ex);
            }
      String [] OutputString = new String[i];
      i = 0;
      try {
          br = new BufferedReader(new FileReader(FileName));
          String line = null;
          while ((line = br.readLine()) != null) {
              OutputString[i]=line;
              i++;
                }
          br.close();
            } 
        catch (IOException ex) {
            throw new UncheckedIOException(ex);
            }
        return OutputString;
    }
     
              
    /**
     * Returns file based on selected characteristics
     * @param Description String File Type Description
     * @param Extension String File Suffix
     * @return filename (File)
     */    
    public static File SaveFile(String Description, String Extension){

        // Works like OpenFile but with a save dialog, so the returned file need not exist yet.
        File filename = null;

        JFileChooser fc = new JFileChooser();
        FileNameExtensionFilter filter = new FileNameExtensionFilter(Description,Extension);         
        fc.setFileFilter(filter);
        int returnVal = fc.showSaveDialog(fc);

           if (returnVal == JFileChooser.APPROVE_OPTION) {
              
              filename = fc.getSelectedFile();
            }
        return filename;
    } 
}
