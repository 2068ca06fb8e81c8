package eu.calvibex.android.calvibex;

import android.app.Application;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Holds the current selections as in-memory id lists. As the Application object, there is one
 * instance per process, so the selections are shared by all screens and are lost when the process
 * ends. The lists with suffix 2 or Invalide are independent, and each method touches only its own
 * list.
 */
public class GlobalVar extends Application {

	private String s;
	
// Liste des crises à sélectionner pour suppression
private ArrayList<String> selectCrisesList =new ArrayList<String>();
private ArrayList<String> selectCrisesList2 =new ArrayList<String>();
private ArrayList<String> selectCrisesListInvalide =new ArrayList<String>();
private ArrayList<String> selectCrisesListInvalide2 =new ArrayList<String>();
// Liste des actes à sélectionner pour suppression
private ArrayList<String> selectActesList =new ArrayList<String>();
private ArrayList<String> selectActesListInvalide =new ArrayList<String>();
private ArrayList<String> selectActesList2 =new ArrayList<String>();
private ArrayList<String> selectActesListInvalide2 =new ArrayList<String>();
// Liste des connexes à sélectionner pour suppression
private ArrayList<String> selectConnexesList =new ArrayList<String>();
private ArrayList<String> selectConnexesListInvalide =new ArrayList<String>();
private ArrayList<String> selectConnexesList2 =new ArrayList<String>();
private ArrayList<String> selectConnexesListInvalide2 =new ArrayList<String>();

// Methode qui ajoute une crise à la sélection
public void addSelectedCrises(String fb_id){
  // No duplicate check: adding the same id twice stores it twice.
  selectCrisesList.add(fb_id);
}
// Methode qui ajoute une crise à la sélection
public void addSelectedCrises2(String fb_id){
    selectCrisesList2.add(fb_id);
  }

  // Methode qui ajoute un acte à la sélection
  public void addSelectedActes(String fb_id){
    selectActesList.add(fb_id);
  }
  // Methode qui ajoute un acte à la sélection
  public void addSelectedActes2(String fb_id){
    selectActesList2.add(fb_id);
  }
  // Methode qui ajoute une connexe à la sélection
  public void addSelectedConnexe(String fb_id){
    selectConnexesList.add(fb_id);
  }
  // Methode qui ajoute une connexe à la sélection
  public void addSelectedConnexe2(String fb_id){
    selectConnexesList2.add(fb_id);
  }
// Methode qui ajoute une crise invalide à la sélection
public void addSelectedInValideCrises(String fb_id){
  selectCrisesListInvalide.add(fb_id);
}
// Methode qui ajoute une crise invalide à la sélection
public void addSelectedInValideCrises2(String fb_id){
    selectCrisesListInvalide2.add(fb_id);
  }
// Methode qui ajoute un acte invalide à la sélection
public void addSelectedInValideActes(String fb_id){
  selectActesListInvalide.add(fb_id);
}
// Methode qui ajoute un acte invalide à la sélection
public void addSelectedInValideActes2(String fb_id){
    selectActesListInvalide2.add(fb_id);
}
// Methode qui ajoute une connexe invalide à la sélection
public void addSelectedInValideConnexes(String fb_id){
  selectConnexesListInvalide.add(fb_id);
}

//Methode qui supprime les crises sélectionnées et leurs traitements
public void DeleteSelectedCrises(){
	String LIB_DATE_CRISE;
	String LIB_HEURE_DEB;
	Cursor cursor = null;
    int  Date_Crise;
	int  Heure_Crise;
    
    crisesTable dbCon = new crisesTable(this);
	dbCon.open();


  s = "";
  // Ids must be decimal integer strings. Integer.parseInt throws NumberFormatException on anything
  // else, which stops the loop after the earlier crises have already been deleted.
  for (Iterator<String> iterator =selectCrisesList.iterator(); iterator.hasNext();) {
      String ligne = iterator.next();
    
	    int LigneSupprimmee = Integer.parseInt(ligne);
	    
	    //la date de crise associée à la crise
	    if (cursor != null && !cursor.isClosed()) {
	        cursor.close();
	    }
	    // Date and start hour are read before the crise is deleted, because its treatments are
	    // matched on those two values and the row is gone afterwards.
	    cursor = dbCon.fetchDateHeureCrise(LigneSupprimmee);
	    if(cursor!=null)
		{
		    cursor.moveToFirst();
		    int NbrEnreg = cursor.getCount();
		    // With no matching row, nothing is read and no treatment is deleted, but the crise
		    // itself is still deleted below.
		    if (NbrEnreg > 0)
		    {
				LIB_DATE_CRISE = cursor.getString(cursor.getColumnIndex("datecrise"));
				LIB_HEURE_DEB = cursor.getString(cursor.getColumnIndex("heuredeb"));

				// Conversion en Integer
				Date_Crise = Integer.parseInt(LIB_DATE_CRISE);
				
				// Conversion en Integer
				Heure_Crise = Integer.parseInt(LIB_HEURE_DEB);
				
			  //Supprimer les traitements
			  dbCon.deletecrisetraitement(Date_Crise, Heure_Crise);
	    	}
	        //Ferme le curseur
	        cursor.close();
	    }
	  //Supprimer la crise
	  dbCon.deletecrise(LigneSupprimmee);
	  
  }
  dbCon.close();
}



//Methode qui supprime les actes sélectionnés
public void DeleteSelectedActes(){
	crisesTable dbCon = new crisesTable(this);
	dbCon.open();

	
  s = "";
  // Deletion leaves the ids in selectActesList, so they stay selected for later calls.
  for (Iterator<String> iterator =selectActesList.iterator(); iterator.hasNext();) {
      String ligne = iterator.next();
    
	  int LigneSupprimmee = Integer.parseInt(ligne);
	
  	  //Supprimer le traitement
      dbCon.delete_traitementparid(LigneSupprimmee);
  }
  dbCon.close();
}


//Methode qui supprime les connexes sélectionnés
public void DeleteSelectedConnexes(){
	crisesTable dbCon = new crisesTable(this);
	dbCon.open();

	
  s = "";
  for (Iterator<String> iterator =selectConnexesList.iterator(); iterator.hasNext();) {
      String ligne = iterator.next();
    
	  int LigneSupprimmee = Integer.parseInt(ligne);
	
	  //Supprimer le traitement
      dbCon.delete_traitementparid(LigneSupprimmee);
  }
  dbCon.close();
}


//Methode qui parcourt les crises invalides sélectionnées, sans rien supprimer
public void DeleteSelectedInValideCrises(){
	crisesTable dbCon = new crisesTable(this);
	dbCon.open();

	
  s = "";
  for (Iterator<String> iterator =selectCrisesListInvalide.iterator(); iterator.hasNext();) {
      String ligne = iterator.next();
    
	  // The result is discarded; the only effect is a NumberFormatException for a non-numeric id.
	  Integer.parseInt(ligne);
  }
  dbCon.close();
}



// Methode qui retire une crise de la sélection
public void removeSelectedCrises(String fb_id){
	// ArrayList.remove(Object) drops only the first equal entry, so an id added twice is still
	// selected after one removal.
	selectCrisesList.remove(fb_id);
}
// Methode qui retire une crise de la sélection
public void removeSelectedCrises2(String fb_id){
    selectCrisesList2.remove(fb_id);
  }

  // Methode qui retire un acte de la sélection
  public void removeSelectedActes(String fb_id){
      selectActesList.remove(fb_id);
  }
  // Methode qui retire un acte de la sélection
  public void removeSelectedActes2(String fb_id){
      selectActesList2.remove(fb_id);
  }
  // Methode qui retire une connexe de la sélection
  public void removeSelectedConnexes(String fb_id){
      selectConnexesList.remove(fb_id);
  }
  // Methode qui retire une connexe de la sélection
  public void removeSelectedConnexes2(String fb_id){
      selectConnexesList2.remove(fb_id);
  }
// Methode qui retire une crise invalide de la sélection
public void removeSelectedCrisesInvalide(String fb_id){
	selectCrisesListInvalide.remove(fb_id);
}
// Methode qui retire une crise invalide de la sélection
public void removeSelectedCrisesInvalide2(String fb_id){
    selectCrisesListInvalide2.remove(fb_id);
  }
// Methode qui retire un acte invalide de la sélection
public void removeSelectedActesInvalide(String fb_id){
  selectActesListInvalide.remove(fb_id);
}
// Methode qui retire un acte invalide de la sélection
public void removeSelectedActesInvalide2(String fb_id){
    selectActesListInvalide2.remove(fb_id);
  }
// Methode qui retire une connexe invalide de la sélection
public void removeSelectedConnexesInvalide(String fb_id){
  selectConnexesListInvalide.remove(fb_id);
}
// Methode qui retire une connexe invalide de la sélection
public void removeSelectedConnexesInvalide2(String fb_id){
  selectConnexesListInvalide2.remove(fb_id);
}


// Methode pour tester si une crise est sélectionnée
public boolean isCrisesSelected(String fb_id){
  return selectCrisesList.contains(fb_id);
}
// Methode pour tester si une crise est sélectionnée
public boolean isCrisesSelected2(String fb_id){
    return selectCrisesList2.contains(fb_id);
  }

  // Methode pour tester si un acte est sélectionné
  public boolean isActesSelected(String fb_id){
      return selectActesList.contains(fb_id);
  }
  // Methode pour tester si un acte est sélectionné
  public boolean isActesSelected2(String fb_id){
      return selectActesList2.contains(fb_id);
  }
  // Methode pour tester si une connexe est sélectionnée
  public boolean isConnexesSelected(String fb_id){
      return selectConnexesList.contains(fb_id);
  }
  // Methode pour tester si une connexe est sélectionnée
  public boolean isConnexesSelected2(String fb_id){
      return selectConnexesList2.contains(fb_id);
  }
// Methode pour tester si une crise invalide est sélectionnée
public boolean isCommandeSelectedInvalide(String fb_id){
	return selectCrisesListInvalide.contains(fb_id);
}
// Methode pour tester si une crise invalide est sélectionnée
public boolean isCommandeSelectedInvalide2(String fb_id){
    return selectCrisesListInvalide2.contains(fb_id);
}
// Methode pour tester si un acte invalide est sélectionné
public boolean isActeSelectedInvalide(String fb_id){
  return selectActesListInvalide.contains(fb_id);
}
// Methode pour tester si un acte invalide est sélectionné
public boolean isActeSelectedInvalide2(String fb_id){
    return selectActesListInvalide2.contains(fb_id);
  }
// Methode pour tester si une connexe invalide est sélectionnée
public boolean isConnexeSelectedInvalide(String fb_id){
  return selectConnexesListInvalide.contains(fb_id);
}
// Methode pour tester si une connexe invalide est sélectionnée
public boolean isConnexeSelectedInvalide2(String fb_id){
  return selectConnexesListInvalide2.contains(fb_id);
}

}
