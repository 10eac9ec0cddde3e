package game.board.square;

public class Flags {
  private int bits = 0;
  
  public int getBits() {
    return bits;
  }
  public void setBits(int bits) {
    // Only the ten wall bits (0x1 to 0x200) are valid
    if(bits < 0 || bits > 1023){
      // An out-of-range value clears all walls; the constructor and addBits skip this check.
      this.bits = 0;
    } else {
      this.bits = bits;
    }
  }
  public Flags(int bits) {
    this.bits = bits;
  }
  public Flags() {
    // Default flags
  }
  public void addBits(int bits){
    this.bits|=bits;
  }
}
