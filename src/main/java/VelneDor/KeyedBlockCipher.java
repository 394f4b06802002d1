/*
 * Block cipher with 16-byte blocks built on the BlockCipherBase framework. The constructor expands
 * the key once into round keys and tables through CipherCore. transform then processes the
 * inherited block in place, in the direction set by the operation code.
 */
package VelneDor;

class KeyedBlockCipher extends BlockCipherBase
{
  private int[] roundKeys;
  private int[] tables;

  KeyedBlockCipher(byte[] key, byte[] iv, int mode, int padding)
  {
    super(iv, 16, 16, mode, padding);
    this.roundKeys = new int[40];
    this.tables = new int[1024];
    // Key expansion fills both arrays, and both are passed unchanged to every block call.
    CipherCore.expandKey(key, this.roundKeys, this.tables);
    this.keySet = true;
    this.ivSet = true;
  }

  @Override
  protected void transform() throws Exception {
    // Operation codes 4 and 3 take the encrypt path; any other code decrypts.
    if ((this.operation == FEEDBACK) || (this.operation == ENCRYPT))
      CipherCore.encryptBlock(this.block, this.roundKeys, this.tables);
    else
      CipherCore.decryptBlock(this.block, this.roundKeys, this.tables);
  }
}
