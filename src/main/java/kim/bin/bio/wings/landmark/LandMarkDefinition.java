/*
 * Keeps a named, fixed-size array of landmark locations together with an optional LandMarkSubset
 * that maps subset numbers to indexes of the full array. Reads and writes either use an index
 * directly or translate it through the subset first. The no-argument constructor leaves the array
 * unallocated, so only the other two constructors give a usable array.
 */
package kim.bin.bio.wings.landmark;

/**
 * <p>Description: information for set of landmarks</p>
 */

public class LandMarkDefinition {

  private int noLandMarks = 0;
  private LandMarkLocation[] locations;
  private String name = "";
  private LandMarkSubset subset;

  public LandMarkDefinition() {
  }

  public LandMarkDefinition(int noLandMarks){
    this.noLandMarks = noLandMarks;
    // Every slot starts null until addLMLocation fills it.
    locations = new LandMarkLocation[noLandMarks];
  }

  public LandMarkDefinition(LandMarkLocation[] locations){

        // The count comes from the given array, and that same array object is kept, so later
        // changes through either reference are seen by both.
        noLandMarks = locations.length;
        this.locations = locations;

  }

  public void setName(String name){
    this.name = name;
  }

  public String getName(){
    return name;
  }

  public void setSubset(LandMarkSubset LMsubset){
        subset = LMsubset;
  }

  public LandMarkSubset getSubset(){
        return subset;
  }

  public int getNoLandMarks(){
    return noLandMarks;
  }

  public int getNoLandMarks(boolean subsetOnly){

        // Needs setSubset to have been called first, or subset is null.
        if(subsetOnly)
      return subset.getNoLandMarks();
        else
      return noLandMarks;

  }

  public int getNoSubsetLandMarks(){
   return subset.getNoLandMarks();
  }

  public void addLMLocation(int location, LandMarkLocation LMLocation, boolean subsetNumbering){

          // With subset numbering, location is passed through the subset's getLocation and the
          // result is used as the index into the full array. An index out of range throws
          // ArrayIndexOutOfBoundsException.
          if(subsetNumbering)
            locations[subset.getLocation(location)] = LMLocation;
      else
        locations[location] = LMLocation;

  }

  public LandMarkLocation getLMLocation(int location, boolean subsetNumbering){

        if(subsetNumbering)
          return locations[subset.getLocation(location)];
      else
        return locations[location];

  }

  public String toString(){

        // Name and count separated by one space, for example "wing 15".
        return new StringBuffer().append(name).append(" ").append(noLandMarks).toString();

  }

}
