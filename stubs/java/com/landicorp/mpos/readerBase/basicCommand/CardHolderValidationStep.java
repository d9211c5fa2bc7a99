// Stand-in for the Landi SDK's CardHolderValidationStep.
package com.landicorp.mpos.readerBase.basicCommand;

public enum CardHolderValidationStep { COMPLETE }
