/*
 * Parses two kinds of comma-separated text, each handed over as a list of lines, into static lists
 * that other code reads. NoblesseNCCFile walks a settings layout, works out which step and
 * detector each variable reads and which isotope it belongs to, and refills MassData, ResultsData
 * and CommandsData from scratch on each call. NoblesseRAWData reads data rows, shifts each row's
 * time by the file's offset and appends the rows to NobRawData. For every step and detector column
 * it then fits value against time with Tools.getBestFitLinear into LinFit. NobRawData, LinFit and
 * StepDetectorCombo are never cleared in this class, so they gather the output of every call.
 */
package ToolBox;

import java.util.ArrayList;

public class NoblesseFileHandler{
    
        /**
         * Each entry is "#var,step1,detector1,step2,detector2", followed by an isotope name when a
         * variable line points at that slot.
         */
        public static ArrayList<String> MassData = new ArrayList<>();
        /**
         * One "label,#var" entry for each command line containing RESULT, in file order.
         */
        public static ArrayList<String> ResultsData = new ArrayList<>();
        public static ArrayList<String> CommandsData = new ArrayList<>();
      
        /**
         * Lines are consumed strictly in this order, and each count line carries its number in the
         * second comma field: version, isotope count, isotope names, then command, variable and
         * constant counts, constants, variables, commands, a retain line, calibration values and a
         * keyword. The command pass must run before the isotope pass, because isotope names are
         * appended to slots that the commands built. A count or field that is not an integer makes
         * Integer.parseInt throw.
         */
        public static int NoblesseNCCFile(ArrayList<String> nccFile, ArrayList<String> FitData){

          //Use NCC file to collect:
          //1st Line      NCC Version
          //2nd Line      Number of isotopes
          //3rd to 3rd+N  Isotope names
             System.out.println("-----------------------");   
             System.out.println("NoblesseRawDataFileStart");
          
             // Clearing here means a second file replaces the first instead of adding to it.
             MassData.clear();         
             ResultsData.clear();
             CommandsData.clear();
             
             int line = 0;
             
             String VersionInfo = nccFile.get(line);
             line++;
             
             String [] NumIsotopes = nccFile.get(line).split(",");
             // A line whose second field is 3 gives 3 isotopes; the same count sizes ResultsArray,
             // so at most that many RESULT commands fit.
             int numIsotopes = Integer.parseInt(NumIsotopes[1]);
             String [] ResultsArray = new String[numIsotopes];
             line++;
 
             int i = 0;
             ArrayList<String> IsotopeNames = new ArrayList<>();
             while (i < numIsotopes){
                 IsotopeNames.add(nccFile.get(line));
                 line++;
                 i++;
                 }
                                        
             String [] NumCommands = nccFile.get(line).split(",");
             int numCommands = Integer.parseInt(NumCommands[1]); //Commands
             line++;
             
             String [] NumVariables = nccFile.get(line).split(",");
             int numVariables = Integer.parseInt(NumVariables[1]);
             // Slots are indexed by variable number minus one, so variable numbers must lie in
             // 1..numVariables.
             String [] VariablesArray = new String[numVariables];
             line++;
             
             String [] NumConstants = nccFile.get(line).split(",");
             int numConstants = Integer.parseInt(NumConstants[1]);
             line++;
           
             ArrayList<String> arrayConstants = new ArrayList<>();
             for (i = 0; i < numConstants; i++){
                        arrayConstants.add(nccFile.get(line));
                        line++;
                    }
             
             ArrayList<String> arrayVariables = new ArrayList<>();
             for (i = 0; i < numVariables; i++){
                        arrayVariables.add(nccFile.get(line));
                        line++;
                    }
             
             ArrayList<String> arrayCommands = new ArrayList<>();
             ArrayList<String> arrayCommands0 = new ArrayList<>();
             ArrayList<Integer> arrayCommands1 = new ArrayList<>();
             ArrayList<String> arrayCommands2 = new ArrayList<>();
             ArrayList<String> arrayCommands3 = new ArrayList<>();
             
             // Each command needs at least four comma fields with an integer second field: field 1
             // is the ID that picks the parsing below, and field 3 holds the quoted definition.
             for (i = 0; i < numCommands; i++){
                        String s = nccFile.get(line);
                        String [] S = s.split(",");
                        arrayCommands.add(s);
                        arrayCommands0.add(S[0]);
                        arrayCommands1.add(Integer.parseInt(S[1]));
                        arrayCommands2.add(S[2]);
                        arrayCommands3.add(S[3]);
                        line++;
             }
             
             String Retain = nccFile.get(line);
             ArrayList<String> arrayRetain = new ArrayList<>();  
             // When TRUE is present, numIsotopes lines are taken starting with the retain line
             // itself, since line is not advanced first; otherwise just the retain line is
             // skipped.
             if (Retain.contains("TRUE")){
              i = 0;
              while (i < numIsotopes){
                 arrayRetain.add(nccFile.get(line));
                 line++;
                 i++;
                 }
             }
             else{
              line++;
             }
             String CalibVals = nccFile.get(line);
             line++;
             
             // The keyword is the last line read, so line is not advanced after it.
             String RetentionKeyword = nccFile.get(line);
             
             for (i=0; i < arrayCommands.size(); i++){
                String S = arrayCommands3.get(i);
                // Dropping the outer quote characters means every position below counts from the
                // stripped text.
                S = S.substring(1, S.length()-1);
                
                // 999 remains wherever no block is found, so a definition with one block gives
                // e.g. "#2,5,1,999,999".
                int Step1 = 999;
                int Detector1 = 999;
                int Step2 = 999;
                int Detector2 = 999;
                int Var = 0;
                
                int ID = arrayCommands1.get(i);
                // A positive ID defines a variable from fixed columns: the variable is the one
                // character after '#', a block letter sits at 11 with step in 16..18 and detector
                // in 26..28, and an optional second block sits at 36 with step in 41..43 and
                // detector in 51..53. If position 11 is 'M' and 16..18 reads " 4 ", Step1 becomes
                // 104.
                if ( ID > 0){
                   String s = S.substring(0,1);
                   if (s.equalsIgnoreCase("#")){
                    Var = Integer.parseInt(S.substring(1,2));
                    //Multicollector steps are offset by 100
                    if (S.charAt(11) == 'M'){
                     Step1 = Integer.parseInt(S.substring(16,19).trim()); 
                     Detector1 = Integer.parseInt(S.substring(26,29).trim());
                     Step1 = Step1 + 100;
                    }
                    if (S.charAt(11) == 'Z'){
                     Step1 = Integer.parseInt(S.substring(16,19).trim()); 
                     Detector1 = Integer.parseInt(S.substring(26,29).trim());
                    }
                    if (S.length() > 36){
                        if (S.charAt(36) == 'M'){
                         Step2 = Integer.parseInt(S.substring(41,44).trim());
                         Detector2 = Integer.parseInt(S.substring(51,54).trim());
                         Step2 = Step2 + 100;
                        }
                        if (S.charAt(36) == 'Z'){
                         Step2 = Integer.parseInt(S.substring(41,44).trim());
                         Detector2 = Integer.parseInt(S.substring(51,54).trim());
                        }
                    } 
                   }
                   VariablesArray [Var-1] = "#"+Var+","+Step1+","+Detector1+","+Step2+","+Detector2;
                }
                // ID 0 copies a definition: target number at position 1, source at position 12.
                // The source slot must have been set by an earlier command; its "#n," prefix is
                // replaced, so "#1,104,2,999,999" copied to 3 gives "#3,104,2,999,999".
                if (ID == 0){
                    String s = S.substring(0,1);
                    if (s.equalsIgnoreCase("#")){
                     int ToVar = Integer.parseInt(S.substring(1,2));
                     int FromVar = Integer.parseInt(S.substring(12,13));
                     String S1 = (VariablesArray [FromVar-1]);
                     
                     if (S1.startsWith("#")){
                         int A = S1.indexOf(",");
                         S1 = S1.substring(A+1);
                     }
                     
                     String Stemp = "#"+ToVar+","+S1;
                     VariablesArray [ToVar-1] = Stemp;
                    }
                }  
             }
             
             // The i-th variable line belongs to the i-th isotope: after the outer characters are
             // stripped, characters 1..2 give the slot that receives the name. This needs at least
             // numIsotopes variable lines.
             for (i=0; i < numIsotopes; i++){
                 String S1 = arrayVariables.get(i).substring(1,arrayVariables.get(i).length()-1);
                 int V = Integer.parseInt(S1.substring(1,3).trim());
                 String S2 = IsotopeNames.get(i);
                 String S3 = VariablesArray [V-1];
                 S3 = S3+","+S2;
                 VariablesArray [V-1] = S3;
             }
             
               int j = 0;
               for (i=0; i < numCommands; i++){
                 // The last comma field, stripped of its outer characters, must be at least 16
                 // characters long and contain '#'. Its first 16 characters, trimmed, form the
                 // label, and the single character after the first '#' is the variable, stored as
                 // "label,#n".
                 if (arrayCommands.get(i).contains("RESULT")){
                    ResultsArray [j] = arrayCommands.get(i);
                   
                    String [] S = ResultsArray [j].split(",");
                    String s = S[S.length-1];
                    s = s.substring(1,s.length()-1);
                    String [] S1 = s.split("#");
                    String s1 = S1[1].substring(0,1).trim();
                    int VarToFind = Integer.parseInt(s1);
                    
                    String s2 = s.substring(0,16).trim();
                    String ResLine = s2+","+"#"+VarToFind;
                    ResultsData.add(ResLine);
                        
                    j++;                
                 }
               }  
               for (i=0; i < numCommands; i++){
                   CommandsData.add(arrayCommands.get(i));
               }
               // MassData holds the first numIsotopes slots in variable-number order, not isotope
               // order.
               for (i=0; i < numIsotopes; i++){
                   MassData.add(VariablesArray[i]);
               }
             
             System.out.println("End of NoblesseRawDataFileStart");

             System.out.println("-----------------------"); 
             return 0;

      }
      
      /**
       * Entries are "step,detector,slope,slope error,intercept,intercept error", one for each
       * step/detector pair with two or more rows in a call.
       */
      public static ArrayList<String> LinFit = new ArrayList<>();
      public static ArrayList<String> ExpFit = new ArrayList<>();
      public static ArrayList<String> PolFit = new ArrayList<>();
      /**
       * "step,detector" is added for every pair, even one with too few rows to fit, so this list
       * can be longer than LinFit.
       */
      public static ArrayList<String> StepDetectorCombo = new ArrayList<>();
      /**
       * Rows keep their detector values, followed by the shifted time and the step, like the input
       * but with time offset applied.
       */
      public static ArrayList<String> NobRawData = new ArrayList<>();
      /**
       * Bare name, without folder or four-character extension, from the last line containing
       * "mdf".
       */
      public static String mdfName = new String();
      


    /**
     * Header lines are scanned for a name, a time offset and the start of data, and every line
     * from that start to the end is then treated as a data row. The returned list is new and is
     * never filled here, so results are read from the static lists.
     */
    public static ArrayList<String> NoblesseRAWData(ArrayList<String> array){
        System.out.println("-----------------------");        
        System.out.println("NoblesseRawData");
                    
            ArrayList<String> FitData = new ArrayList<String>();
            
            int i = 0;
            int OffsetTime = 0;
            int Start = 0;
            while (i < array.size()){
                if (array.get(i).contains("mdf")){
                    // A line "\"a\\b\\run.mdf\"" loses its quotes, splits on backslashes to
                    // "run.mdf", then drops four characters to "run".
                    String s1 = array.get(i).substring(1,array.get(i).length()-1);
                    String [] s2 = s1.split("\\\\");
                    s1 = s2[s2.length-1];
                    s1 = s1.substring(0,s1.length()-4);

                    mdfName = s1;
                }
                // The offset is the integer in the second field and is added to every row's time.
                if ((array.get(i).contains("Time offset to data aquisition start "))){
                  String [] S = array.get(i).split(",");
                  OffsetTime = Integer.parseInt(S[1]);
                }
                
                // The following line must be exactly two double-quote characters. Setting i to the
                // list size ends the scan, and Start stays 0 when no such header exists.
                if ((array.get(i).contains("Spare text")) && (array.get(i+1).contentEquals("\"\""))){
                   //Data starts two lines after the spare text header
                   i++;
                   i++;
                   Start = i;
                   i = array.size();
                }
                                          
                 i++;
               }  
            
             // Columns come from the first data row: last is step, second to last is time, and all
             // before them are detectors. "1.5,2.5,300,7" gives step column 3, time column 2 and 2
             // detectors; every row must have that many fields.
             String [] s = array.get(Start).split(",");
            
             int stepCol = s.length-1;
             int timeCol = stepCol-1;
             int Detectors = s.length-2;
            
             Integer [] DetectorCol = new Integer[Detectors];
            
             for (i=0; i<Detectors; i++){
                DetectorCol[i] = i;
             }
            
            ArrayList<Integer> StepList = new ArrayList<Integer>();
            // Rows of earlier calls stay in NobRawData; the fits below use only this call's rows.
            int FirstRow = NobRawData.size();
            
            for (i = Start; i < array.size(); i++){
               String[] S = array.get(i).split(",");
               int Time = Integer.parseInt(S[timeCol]);
               Time = Time + OffsetTime;
               
               String S1 = "";
               
               for (int k = 0; k < timeCol; k++){
                 S1 = S1+S[k]+",";
               }
               
               S1 = S1+Time+","+S[stepCol];
               NobRawData.add(S1);
               
               // StepList gathers distinct steps in first-seen order, and the fit loop below
               // follows that order.
               int Step = Integer.parseInt(S[stepCol]);
               Boolean exist = false;
               for (int j = 0; j < StepList.size(); j++){
                   if (StepList.get(j) == Step){
                       exist = true;
                   }
               }
               if (exist == false){
                   StepList.add(Step);
               } 
            }
            
            // For each step and detector, the (time, value) pairs are gathered from the rows this
            // call added.
            for (i=0; i < StepList.size(); i++){
                for (int j=0; j < Detectors; j++){
                    String S = StepList.get(i)+","+j;
                    StepDetectorCombo.add(S);
               
                    int Step = StepList.get(i);
                        int k = FirstRow;
                        ArrayList<String> temp = new ArrayList<>();
                        while (k < NobRawData.size()){
                          String[] S1 = NobRawData.get(k).split(",");
                            if (Integer.parseInt(S1[stepCol]) == Step){
                               temp.add(S1[timeCol]+" , "+S1[j]);
                            }
                          k++;
                        }
                        Double [] X = new Double [temp.size()];
                        Double [] Y = new Double [temp.size()];
                        
                        for (k=0; k < temp.size(); k++){
                          // Splitting on "," leaves spaces from the " , " separator, which
                          // Double.parseDouble ignores.
                          String [] S1 = temp.get(k).split(",");
                          X [k] = Double.parseDouble(S1[0]);
                          Y [k] = Double.parseDouble(S1[1]);
                        }

                        // At least two points are needed. With exactly two, the error terms are
                        // not finite because getBestFitLinear divides by n-2, and the fit's slope
                        // error is moved ahead of the intercept here.
                        if (X.length > 1){
                          Double [] Fit = Tools.getBestFitLinear(X, Y);
                          S = S+","+Fit[0]+","+Fit[3]+ "," + Fit[1] + "," + Fit[2];
                          LinFit.add(S);   
                       }
                }
            }
          
        System.out.println("-----------------------");            
        System.out.println("End NoblesseRawData");            
        return FitData;
    }
}
