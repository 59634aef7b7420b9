package kim.bin.bio.wings.outliers;

import java.util.Iterator;

import kim.bin.bio.wings.Wings;
import kim.bin.bio.wings.individual.IndStatus;
import kim.bin.bio.wings.individual.Individual;

public class OutlierDialog {

  Wings w;

  public OutlierDialog(Wings w){

    this.w = w;

  }

  public Individual[] goodInd(){

      Individual[] goodArray = new Individual[10];
      Iterator i = w.individuals.values().iterator();

      int x;

      // collect up to 10 individuals that are neither excluded nor outliers
      for(x = 0;i.hasNext();){

        goodArray[x] = (Individual)i.next();
        System.out.println(new StringBuffer().append(goodArray[x].ID).append(" = excluded: ").append(goodArray[x].getState() == IndStatus.EXCLUDED).append(" and is an outlier: ").append(goodArray[x].isOutlier()).toString());

        // Only an individual with state other than EXCLUDED that is not an outlier advances x; otherwise
        // the next one overwrites that slot, and after the last one it is cleared below.
        if((goodArray[x].getState() != IndStatus.EXCLUDED) && !goodArray[x].isOutlier())
                x++;
        if(x == 10)
          break;

      }
      if(x < 10)
        goodArray[x] = null;

      return goodArray;

  }

}
